/*
 * Reports the end of an update; null means success, otherwise it carries error text.
 */
package com.galdevex.android.ajili.database;

public interface DatabaseUpdaterCallback {

	public void finishDatabaseUpdate(String error);

}
