/*
 * Maps a commission row (id, user, product, pricing table and percentage) between SQLite and the
 * server format: getContentValues writes the five named columns, buildFromCursor reads them back
 * by position and buildFromServerString fills them from a pipe-separated string. Both build
 * methods fill and return the receiver, while newInstance supplies a fresh object.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.galdevex.android.ajili.util.ServerUtils;

public class Comission extends UpdatableSQLable {

    /**
     * Kept as text although getId returns an int; getId parses it on each call.
     */
    private String id;
    private Integer userId;
    private Integer productId;
    private Integer pricingTableId;
    /**
     * A primitive, so it defaults to 0.0 and is never null, unlike the ids.
     */
    private double percentValue;

    @Override
    public SQLable newInstance() {
        return new Comission();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("USER_ID", userId);
        values.put("PRODUCT_ID", productId);
        values.put("PRICING_TABLE_ID", pricingTableId);
        values.put("PERCENT_VALUE",percentValue);
        return values;
    }

    @Override
    public Comission buildFromCursor(Cursor cursor) {
        // Reads positions 0 to 4, so the query must select ID, USER_ID, PRODUCT_ID,
        // PRICING_TABLE_ID and PERCENT_VALUE in that order or values land in the wrong fields.
        setId(cursor.getString(0));
        setUserId(cursor.getInt(1));
        setProductId(cursor.getInt(2));
        setPricingTableId(cursor.getInt(3));
        setPercentValue(cursor.getDouble(4));

        return this;
    }

    @Override
    public Comission buildFromServerString(String input) {
        String[] data = ServerUtils.tokenizer(input, '|');
        int i = 0;

        setId(data[i++]);
        setUserId(ServerUtils.toInt(data[i++]));
        setProductId(ServerUtils.toInt(data[i++]));
        setPricingTableId(ServerUtils.toInt(data[i++]));
        setPercentValue(ServerUtils.toDouble(data[i++]));

        return this;
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.COMISSION.tableName;
    }

    @Override
    public final int getId() {
        // Integer.valueOf throws NumberFormatException when id is null or not a whole number, as
        // on a fresh instance before any build call.
        return Integer.valueOf(id);
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final Integer getUserId() {
        return userId;
    }

    public final void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getPricingTableId() {
        return pricingTableId;
    }

    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
    }

    public double getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }
}
