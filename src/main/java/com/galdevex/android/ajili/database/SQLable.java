package com.galdevex.android.ajili.database;

import android.database.Cursor;

/**
 * Contract for entities rebuilt both from server strings and from database rows.
 */
public interface SQLable extends EntityFromServer {
	/**
	 * Build the object from a database cursor. Each subclass must therefore
	 * implement this. Returns <code>this</code> to allow chained method calls.
	 */
	@SuppressWarnings("unchecked")
	<T extends SQLable> T buildFromCursor(Cursor cursor);

	/**
	 * Each entity class is responsible for creating a new instance of its
	 * own type.
	 */
	@SuppressWarnings("unchecked")
	<T extends SQLable> T newInstance();

	/**
	 * Every {@link SQLable} must know the name of the table in the database
	 * where its rows reside.
	 */
	String getTableName();

	/**
	 * Returns a primitive int, so an id can never be reported as null.
	 */
	int getId();
}
