/*
 * Records a quantity for one order item under a pair of grid value ids, together with its order
 * and order item ids. It maps that record to a ContentValues row, a positional Cursor row and a
 * pipe-delimited server record. Both readers expect the same five fields in the same order and
 * have no optional trailing fields. It is Serializable, and all of its state is primitives.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

import java.io.Serializable;

public class OrderItemGrid extends UpdatableSQLable implements Serializable {

    /**
     * This object has no single key that identifies it, so it has no id.
     */
    @Override
    public int getId() {
        // Every instance returns -1 whatever its fields hold, so this id cannot tell two grid rows
        // apart.
        return -1;
    }

    private int salesOrderId;
    private int salesOrderItemId;
    private int grid1ValueId;
    private int grid2ValueId;
    private double quantity;

    @Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("order_id", salesOrderId);
        values.put("order_item_id", salesOrderItemId);
        values.put("grid1_value_id", grid1ValueId);
        values.put("grid2_value_id", grid2ValueId);
        values.put("quantity", quantity);
		return values;
	}

	@Override
    public OrderItemGrid buildFromCursor(Cursor c) {
        OrderItemGrid g = new OrderItemGrid();

		// Reads exactly five columns by position, in the order order_id, order_item_id,
		// grid1_value_id, grid2_value_id, quantity, so the table's column order must match.
		int i = 0;
		g.setSalesOrderId(c.getInt(i++));
        g.setSalesOrderItemId(c.getInt(i++));
        g.setGrid1ValueId(c.getInt(i++));
        g.setGrid2ValueId(c.getInt(i++));
        g.setQuantity(c.getDouble(i++));

        return g;
    }

	@Override
    public OrderItemGrid buildFromServerString(String string) {
        // The pipe is escaped because TextUtils.split treats its pattern as a regular expression.
        String[] fields = TextUtils.split(string, "\\|");
        OrderItemGrid g = new OrderItemGrid();

		int i = 0;
		g.setSalesOrderId(ServerUtils.toInt(fields[i++]));
        g.setSalesOrderItemId(ServerUtils.toInt(fields[i++]));
        g.setGrid1ValueId(ServerUtils.toInt(fields[i++]));
        g.setGrid2ValueId(ServerUtils.toInt(fields[i++]));
        // Quantity goes through Double.parseDouble directly, so an empty or non-numeric fifth
        // field throws NumberFormatException, and a record of fewer than five fields throws
        // ArrayIndexOutOfBoundsException at or before this read.
        g.setQuantity(Double.parseDouble(fields[i++]));

        return g;
    }

	@Override
    public SQLable newInstance() {
        return new OrderItemGrid();
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.ORDER_ITEM_GRID.tableName;
    }

    public int getSalesOrderItemId() {
        return salesOrderItemId;
    }

    public void setSalesOrderItemId(int salesOrderItemId) {
        this.salesOrderItemId = salesOrderItemId;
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

    public int getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(int salesOrderId) {
        this.salesOrderId = salesOrderId;
    }
}
