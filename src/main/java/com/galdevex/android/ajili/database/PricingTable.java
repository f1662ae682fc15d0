/*
 * Describes a pricing table (name, description, discounts, user id and two integer flags). It
 * converts the table between a pipe-delimited server record, a SQLite row and the model class
 * returned by toDbClass. Both builders return a fresh PricingTable and leave the instance they are
 * called on untouched, so any instance, including one from newInstance, can act as a factory.
 * getContentValues and buildFromCursor share one column order, with user id before the enabled and
 * default flags. The server record follows that same order after max discount.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galdevex.android.ajili.util.ServerUtils;

import java.util.Objects;

public class PricingTable extends UpdatableSQLable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("discount")
    private Double discount;

    @SerializedName("max_discount")
    private Double maxDiscount;

    /**
     * Enabled and default-at-creation are Integer rather than boolean, so null can stand for a
     * value the server record did not send.
     */
    @SerializedName("enabled")
    private Integer enabled;

    @SerializedName("default_at_customer_creation")
    private Integer defaultAtCustomerCreation;

    @SerializedName("user_id")
    private Integer userId;

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("discount", discount);
        contentValues.put("max_discount", maxDiscount);
        contentValues.put("user_id", userId);
        contentValues.put("enabled", enabled);
        contentValues.put("default_at_customer_creation", defaultAtCustomerCreation);
        return contentValues;
    }

    @Override
    public PricingTable buildFromCursor(Cursor cursor) {
        PricingTable pricingTable = new PricingTable();
        // Positions 0 to 7 follow the put order of getContentValues: id, name, description,
        // discount, max discount, user id, enabled, default flag. The query must project the
        // columns in that order.
        pricingTable.setId(cursor.getInt(0));
        pricingTable.setName(cursor.getString(1));
        pricingTable.setDescription(cursor.getString(2));
        pricingTable.setDiscount(cursor.getDouble(3));
        pricingTable.setMaxDiscount(cursor.getDouble(4));
        pricingTable.setUserId(cursor.getInt(5));
        pricingTable.setEnabled(cursor.getInt(6));
        pricingTable.setDefaultAtCustomerCreation(cursor.getInt(7));
        return pricingTable;
    }

    @Override
    public UpdatableSQLable buildFromServerString(String serverString) {
        // The first five fields are required, and a record with fewer tokens throws
        // ArrayIndexOutOfBoundsException. Name and description go through ServerUtils.decode,
        // while the numeric fields are converted with ServerUtils.
        String[] splitted = TextUtils.split(serverString, "\\|");
        int i = 0;
        PricingTable pricingTable = new PricingTable();
        pricingTable.setId(ServerUtils.toInt(splitted[i++]));
        pricingTable.setName(
                ServerUtils.decode(splitted[i++])
        );
        pricingTable.setDescription(
                ServerUtils.decode(splitted[i++])
        );
        pricingTable.setDiscount(ServerUtils.toDouble(splitted[i++]));
        pricingTable.setMaxDiscount(ServerUtils.toDouble(splitted[i++]));
        // The trailing fields are optional
        if (i < splitted.length) {
            pricingTable.setUserId(ServerUtils.toInt(splitted[i++]));
        }
        // Example: "4|Retail|Shop|0|10|12" sets user id 12 and then stops. Enabled and the default
        // flag stay null, and toDbClass then reports the table as disabled.
        if (i < splitted.length) {
            pricingTable.setEnabled(ServerUtils.toInt(splitted[i++]));
        }
        if (i < splitted.length) {
            // There is no increment here because this is the last field read; any further tokens
            // are ignored.
            pricingTable.setDefaultAtCustomerCreation(ServerUtils.toInt(splitted[i]));
        }
        return pricingTable;
    }

    /**
     * Copies description, discount, max discount, name, id and enabled into the model object. User
     * id and the default flag are not copied. A missing enabled value converts as disabled.
     */
    public com.galdevex.ajili.model.PricingTable toDbClass() {
        com.galdevex.ajili.model.PricingTable pricingTable = new com.galdevex.ajili.model.PricingTable();
        pricingTable.setDescription(
                this.getDescription()
        );
        pricingTable.setDiscount(
                this.getDiscount()
        );
        pricingTable.setMaxDiscount(
                this.getMaxDiscount()
        );
        pricingTable.setName(
                this.getName()
        );
        pricingTable.setId(
                this.getId()
        );
        // The null check short-circuits before toString, which would otherwise throw on a missing
        // value.
        pricingTable.setEnabled(this.getEnabled() != null && ServerUtils.toBoolean(this.getEnabled().toString()));

        return pricingTable;
    }

    @Override
    public SQLable newInstance() {
        return new PricingTable();
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.PRICING_TABLE.tableName;
    }

    @Override
    public int getId() {
        // Unboxes id, so it must be set before this is called; equals and hashCode call it too.
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(Double maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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

        final PricingTable pricingTable = (PricingTable) o;

        // userId and defaultAtCustomerCreation play no part in equality. enabled is compared with
        // Objects.equals, so two nulls match.
        return !(
                !Integer.valueOf(getId()).equals(Integer.valueOf(pricingTable.getId())) ||
                        (getName() == null ? pricingTable.getName() != null : !getName().equals(pricingTable.getName())) ||
                        (getDescription() == null ? pricingTable.getDescription() != null : !getDescription().equals(pricingTable.getDescription())) ||
                        (getDiscount() == null ? pricingTable.getDiscount() != null : !getDiscount().equals(pricingTable.getDiscount())) ||
                        (getMaxDiscount() == null ? pricingTable.getMaxDiscount() != null : !getMaxDiscount().equals(pricingTable.getMaxDiscount())) ||
                        !Objects.equals(getEnabled(), pricingTable.getEnabled())
        );
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields as equals, in the same order, with each null counted as 0, so
        // equal tables hash alike.
        int result = 31 + Integer.valueOf(getId()).hashCode();
        result = result * 31 + (getName() == null ? 0 : getName().hashCode());
        result = result * 31 + (getDescription() == null ? 0 : getDescription().hashCode());
        result = result * 31 + (getDiscount() == null ? 0 : getDiscount().hashCode());
        result = result * 31 + (getMaxDiscount() == null ? 0 : getMaxDiscount().hashCode());
        result = result * 31 + (getEnabled() != null ? getEnabled().hashCode() : 0);
        return result;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }

    public Integer getEnabled() {
        return enabled;
    }

    public void setDefaultAtCustomerCreation(Integer defaultAtCustomerCreation) {
        this.defaultAtCustomerCreation = defaultAtCustomerCreation;
    }
}
