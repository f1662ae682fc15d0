/*
 * Adds to SQLable a method that returns an object's fields as ContentValues for writing.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;

public abstract class UpdatableSQLable implements SQLable {

	public abstract ContentValues getContentValues();

}
