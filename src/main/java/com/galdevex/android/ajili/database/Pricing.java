/*
 * Holds the price of one product in one pricing table, plus a hidden flag, on top of the two ids
 * kept in PricingKey. buildFromCursor returns a new Pricing and leaves this one unchanged, while
 * buildFromServerString fills this instance. equals and hashCode add the value to the key
 * comparison but leave hidden out.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galdevex.android.ajili.util.ServerUtils;

public class Pricing extends PricingKey {

    @SerializedName("value")
    private Double value;

    @SerializedName("hidden")
    private Boolean hidden;

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("product_id", productId);
        contentValues.put("pricing_table_id", pricingTableId);
        contentValues.put("value", value);
        contentValues.put("hidden", hidden);
        return contentValues;
    }

    @Override
    public Pricing buildFromCursor(Cursor cursor) {
        Pricing pricing = new Pricing();
        pricing.setProductId(cursor.getInt(0));
        pricing.setPricingTableId(cursor.getInt(1));
        pricing.setValue(cursor.getDouble(2));
        // Any nonzero stored value counts as hidden.
        pricing.setHidden(cursor.getInt(3) != 0);
        return pricing;
    }

    @Override
    public UpdatableSQLable buildFromServerString(String serverString) {
        // TextUtils.split takes a regular expression, which is why the pipe is escaped. Product
        // id, pricing table id and value are required. Double.parseDouble throws
        // NumberFormatException on a malformed value.
        String[] splitted = TextUtils.split(serverString, "\\|");
        int i = 0;
        setProductId(ServerUtils.toInt(splitted[i++]));
        setPricingTableId(ServerUtils.toInt(splitted[i++]));
        setValue(Double.parseDouble(splitted[i++]));
        if (i >= splitted.length) {
            return this;
        }
        // Only the exact token "0" means visible. Any other token, including an empty one, sets
        // hidden to true. With no fourth token the flag keeps its previous value.
        setHidden(
                !"0".equals(splitted[i])
        );
        return this;
    }

    @Override
    public SQLable newInstance() {
        return new Pricing();
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.PRICING.tableName;
    }

    // Combined key: pricing table id in the upper digits, product id in the lower six
    @Override
    public int getId() {
        // Example: pricing table 3 and product 42 give 3 * 1000000 + 42 = 3000042. Both ids are
        // unboxed, so they must be set before this is called.
        return pricingTableId * 1000000 + productId;
    }

    /**
     * @return the value
     */
    public Double getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Double value) {
        this.value = value;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        final Pricing other = (Pricing) o;

        // Two prices are equal when table id, product id and value all match, with nulls matching
        // nulls; hidden is ignored.
        return !(
                (getPricingTableId() == null ? other.getPricingTableId() != null : !getPricingTableId().equals(other.getPricingTableId())) ||
                        (getProductId() == null ? other.getProductId() != null : !getProductId().equals(other.getProductId())) ||
                        (getValue() == null ? other.getValue() != null : !getValue().equals(other.getValue()))
        );
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, each null counting as 0, so equal objects hash
        // alike.
        int result = 31 + (getPricingTableId() == null ? 0 : getPricingTableId().hashCode());
        result = result * 31 + (getProductId() == null ? 0 : getProductId().hashCode());
        result = result * 31 + (getValue() == null ? 0 : getValue().hashCode());
        return result;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean getHidden() {
        return hidden;
    }
}
