/*
 * Maps a stock grid between a SQLite row, built with getContentValues and read back by
 * buildFromCursor, and the server's pipe-separated string read by buildFromServerString. Both
 * builders return new objects, so any instance, such as one from newInstance, can serve as a
 * factory. The table name comes from DatabaseHelper.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

/**
 * A stock grid (such as size or colour) whose values are StockGridValue rows.
 */
public class StockGrid extends UpdatableSQLable {

	private int id;
	private String name;

	@Override
	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		result.put("id", id);
		result.put("name", name);
		return result;
	}

	@Override
	public StockGrid buildFromCursor(Cursor c) {
		StockGrid result = new StockGrid();
		// Columns are read by position, so the query must select id first and name second.
		result.setId(c.getInt(0));
		result.setName(c.getString(1));
		return result;
	}

	/**
	 * Expects id|name, the name URL-encoded.
	 */
	@Override
	public StockGrid buildFromServerString(String serverString) {
		// TextUtils.split takes a regex, so the pipe is escaped; a row with no name part makes
		// tokens[1] throw, and a non-numeric id makes parseInt throw.
		String[] tokens = TextUtils.split(serverString, "\\|");
		StockGrid result = new StockGrid();
		result.setId(Integer.parseInt(tokens[0]));
		result.setName(ServerUtils.decode(tokens[1]));
		return result;
	}

	@Override
	public SQLable newInstance() {
		return new StockGrid();
	}

	@Override
	public String getTableName() {
		return DatabaseHelper.Table.STOCK_GRID.tableName;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
