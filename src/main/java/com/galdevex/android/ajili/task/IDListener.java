package com.galdevex.android.ajili.task;

public interface IDListener {

	/**
	 * usage: when a task has generated an id in the server, set the new id in the objects that use it 
	 */
	public abstract void receiveId(int id, InternetTask caller);
	
	/**
	 * Serialized tasks store this id to rebuild the listener links after a restart.
	 */
	public abstract long getId();
}
