/*
 * Holds one value belonging to a stock grid, linked to it by stockGridId, and converts it between
 * a pipe-delimited server string, a database row read by position and ContentValues for writing.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

public class StockGridValue extends UpdatableSQLable {
	private int id;
	private int stockGridId;
	private String value;

	@Override
	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		result.put("id", id);
		result.put("stock_grid_id",
				this.stockGridId);
		result.put("value", this.value);
		return result;

	}

	@Override
	public StockGridValue buildFromCursor(Cursor c) {
		// Reads columns by position: 0 id, 1 stock_grid_id, 2 value.
		StockGridValue result = new StockGridValue();
		result.setId(c.getInt(0));
		result.setStockGridId(c.getInt(1));
		result.setValue(c.getString(2));
		return result;
	}

	@Override
	public StockGridValue buildFromServerString(String serverString) {
		// Needs at least three tokens: the two ids are parsed as integers, throwing
		// NumberFormatException on bad text, and only the value text passes through
		// ServerUtils.decode.
		String[] tokens = TextUtils.split(serverString, "\\|");
		StockGridValue result = new StockGridValue();
		result.setId(Integer.parseInt(tokens[0]));
		result.setStockGridId(Integer.parseInt(tokens[1]));
		result.setValue(ServerUtils.decode(tokens[2]));
		return result;
	}

	@Override
	public SQLable newInstance() {
		return new StockGridValue();
	}

	@Override
	public String getTableName() {
		return DatabaseHelper.Table.STOCK_GRID_VALUE.tableName;
	}

	@Override
	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStockGridId() {
		return stockGridId;
	}

	public void setStockGridId(int stockGridId) {
		this.stockGridId = stockGridId;
	}

}
