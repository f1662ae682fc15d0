/*
 * Base for queued server operations that the TaskScheduler runs one at a time and that survive
 * restarts as tab-separated strings. mainExecute starts a task once, and the subclass's execute
 * hands itself to ServerConnection as callback. serverResponse then uses the reply to report
 * success or error to the scheduler; on error it clears the executing flag so the task can run
 * again. Tasks that create server records push the new id to their IDListeners, which are
 * persisted only as ids and loaded back into idListenersToRestore. fromString picks the subclass
 * from the first field.
 */
package com.galdevex.android.ajili.task;

import android.content.Context;
import android.text.TextUtils;

import com.galdevex.android.ajili.net.ServerConnectionCallback;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.PostLog;

import java.util.ArrayList;
import java.util.List;

public abstract class InternetTask implements ServerConnectionCallback, IDListener {
	/**
	 * Type codes are written as the first serial field and matched in fromString; if a code
	 * changes, stored tasks with the old code fail to load.
	 */
	public static final String ADD_CONTACT_TASK = "0";
	public static final String CANCEL_SCHEDULED_VISIT_TASK = "1";
	public static final String CHANGE_CONTACT_TASK = "2";
	public static final String CHANGE_SCHEDULED_VISIT_TASK = "3";
	public static final String GPS_STATUS_TASK = "4";
	public static final String SCHEDULE_VISIT_TASK = "5";
	public static final String SEND_LOCATION_TASK = "6";
	public static final String SEND_ORDER_TASK = "7";
	public static final String SEND_VISIT_TASK = "8";
	public static final String REMOVE_CONTACT_TASK = "9";
	public static final String USER_ACTION_TASK = "10";
	public static final String ADD_CLIENT_TASK = "11";
	
	/**
	 * server alias
	 */
	protected final String serverAlias;
	
	private Context context;
	
	/**
	 * Live listener objects; only their getId values are serialized, and after loading,
	 * idListenersToRestore holds those ids instead of the objects.
	 */
	private List<IDListener> listeners = new ArrayList<IDListener>();
	private List<Long> idListenersToRestore = new ArrayList<Long>();
	
	private long id;
	/**
	 * Guards mainExecute against starting the task twice; only setExecuting and the error paths of
	 * serverResponse clear it.
	 */
	private boolean executing = false;
	
	public InternetTask(Context context, String serverAlias){
		this.context = context;
		this.serverAlias = serverAlias;
		
		// Task ids come from a counter kept in preferences: a stored 41 yields id 42 and stores
		// 42, and -1 is treated as 0, giving 1.
		id = MyPreferences.get().getLong("taskId");
		if (id == -1) {
			id = 0;
		}
		++id;
		MyPreferences.get().putLong("taskId", id);
	}
	
	public void setExecuting(boolean value){
		executing = value;
	}
	
	@Override
	public long getId(){
		return id;
	}
	
	public List<Long> getIdListenersToRestore(){
		return idListenersToRestore;
	}

	
	protected void setId(long id){
		this.id = id;
	}
	
	protected void addIdListenerToRestore(Long id){
		idListenersToRestore.add(id);
	}
	
	protected void loadIdListenersToRestore(String arg){
		if (arg.equals("-")) {
			return;
		}
		// TextUtils.split takes a regex, hence the escaped pipe: "3|7" yields ids 3 and 7.
		final String[] args = TextUtils.split(arg, "\\|");
		for (String s : args) {
			addIdListenerToRestore(Long.valueOf(s));
		}
	}
	
	protected String getListenerIds(){
		StringBuffer sb = new StringBuffer();
		for (IDListener i : listeners) {
			sb.append(i.getId()).append("|");
		}
		// Drops the trailing pipe, so listeners with ids 3 and 7 give "3|7". With no listeners,
		// the placeholder "-" keeps the tab-separated field non-empty, and
		// loadIdListenersToRestore recognises it.
		if (listeners.size() > 0) {
			sb.deleteCharAt(sb.length()-1);
			return sb.toString();
		} else {
			return "-";
		}
	}
	
	public void mainExecute(Context context){
		if (executing) {
			return;
		}
		executing = true;
		this.context = context;
		execute(context);
	}
	
	public abstract void execute(Context context);
	
	public abstract String toSerialString();
	
	public void addIDListener(IDListener listener){
		addIDListener(listener, false);
	}
	
	public void addIDListener(IDListener listener, boolean skipSave){
		listeners.add(listener);
		if (!skipSave) {
			// Adding a listener changes the serial form, so by default the scheduler's tasks are
			// saved again.
			TaskScheduler.get(serverAlias).saveTasks();
		}
	}
	
	public List<IDListener> getIDListeners(){
		return listeners;
	}
	
	@Override
	public void serverResponse(String resp) {
		final TaskScheduler ts = TaskScheduler.get(serverAlias);
		if (resp.startsWith("connErro ")) {
			// keep the task in the scheduler
			executing = false;
			ts.currentTaskExecutedWithError();
			return;
			
		} else if (!subReceiveServerResponse(context, resp)) {
			// Replies the subclass rejects are logged, except server errors starting with "Erro ".
			if (!resp.startsWith("Erro ")) {
				PostLog.get().post("Falha executando task no servidor ["+this+"]: "+resp);
			}
			// keep the task in the scheduler
			executing = false;
			ts.currentTaskExecutedWithError();
			return;
		}
		
		// execute next task
		ts.currentTaskExecutedWithSuccess();
	}

	public abstract boolean subReceiveServerResponse(Context context, String resp);
	
	@Override
	public void receiveId(int id, InternetTask caller){
		
	}
	
	public void setIdOnListeners(int id, InternetTask caller){
		for (IDListener l : getIDListeners()) {
			l.receiveId(id, caller);
		}
	}
	
	public static InternetTask fromString(Context context, String serialTask, String serverAlias){
		final String[] parts = TextUtils.split(serialTask, "\t");
		if(parts[0].equals(InternetTask.ADD_CONTACT_TASK)){
			return AddContactInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.CANCEL_SCHEDULED_VISIT_TASK)){
			return CancelScheduledVisitInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.CHANGE_CONTACT_TASK)){
			return ChangeContactInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.CHANGE_SCHEDULED_VISIT_TASK)){
			return ChangeScheduledVisitInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.GPS_STATUS_TASK)){
			return GpsStatusTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.SCHEDULE_VISIT_TASK)){
			return ScheduleVisitInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.SEND_ORDER_TASK)){
			return SendOrderInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.SEND_VISIT_TASK)){
			return SendVisitInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.REMOVE_CONTACT_TASK)){
			return RemoveContactInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else if(parts[0].equals(InternetTask.USER_ACTION_TASK)){
			// User action tasks are not rebuilt and come back as null. Code 6 has no branch and
			// reaches the exception below.
			return null;
		} else if(parts[0].equals(InternetTask.ADD_CLIENT_TASK)){
			return AddClientInternetTask.fromSerialString(context, serialTask, serverAlias);
		} else {
			PostLog.get().post("Erro carregando task ["+serialTask+"]!");
			throw new RuntimeException("Task not supported! => "+serialTask);
		}
	}
	
}
