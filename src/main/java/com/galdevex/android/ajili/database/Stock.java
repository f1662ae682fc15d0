/*
 * Holds the stock quantity of one product for a pair of grid values and converts it between a
 * pipe-delimited server string, a database row read by position and ContentValues for writing. It
 * has no id field, so getId returns -1 for every instance.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

public class Stock extends UpdatableSQLable {

	private int productId;
	private int grid1ValueId;
	private int grid2ValueId;
	private double quantity;

	@Override
	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		result.put("product_id", this.productId);
		result.put("grid1_value_id",
				this.grid1ValueId);
		result.put("grid2_value_id",
				this.grid2ValueId);
		result.put("quantity", this.quantity);
		return result;
	}

	@Override
	public Stock buildFromCursor(Cursor c) {
		// Columns are read by position in the order product_id, grid1_value_id, grid2_value_id,
		// quantity, which the cursor's projection must follow.
		Stock result = new Stock();
		result.setProductId(c.getInt(0));
		result.setGrid1ValueId(c.getInt(1));
		result.setGrid2ValueId(c.getInt(2));
		result.setQuantity(c.getDouble(3));
		return result;
	}

	@Override
	public Stock buildFromServerString(String serverString) {
		// Example: "12|3|7|4.5" gives product 12, grid values 3 and 7 and quantity 4.5; product id
		// and quantity use the standard parsers and throw NumberFormatException on bad text, while
		// the grid ids go through ServerUtils.toInt.
		String tokens[] = TextUtils.split(serverString, "\\|");
		Stock result = new Stock();
		result.setProductId(Integer.parseInt(tokens[0]));
		result.setGrid1ValueId(ServerUtils.toInt(tokens[1]));
		result.setGrid2ValueId(ServerUtils.toInt(tokens[2]));
		result.setQuantity(Double.parseDouble(tokens[3]));
		return result;
	}

	@Override
	public SQLable newInstance() {
		return new Stock();
	}

	@Override
	public String getTableName() {
		return DatabaseHelper.Table.STOCK.tableName;
	}

	public Stock() {
		super();
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getGrid1ValueId() {
		return grid1ValueId;
	}

	public void setGrid1ValueId(int grid1ValueId) {
		this.grid1ValueId = grid1ValueId;
	}

	public int getGrid2ValueId() {
		return grid2ValueId;
	}

	public void setGrid2ValueId(int grid2ValueId) {
		this.grid2ValueId = grid2ValueId;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	@Override
	public int getId() {
		return -1;
	}

}
