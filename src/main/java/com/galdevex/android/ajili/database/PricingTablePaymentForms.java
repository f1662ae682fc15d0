/*
 * Link row tying one pricing table to one payment form. It is read from a two-field server record
 * or a two-column SQLite row and written back through getContentValues. Both builders return a new
 * instance and leave the receiver unchanged.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galdevex.android.ajili.util.ServerUtils;

public class PricingTablePaymentForms extends UpdatableSQLable {


    @SerializedName("pricing_table_id")
    private Integer pricingTableId;
    @SerializedName("payment_forms_id")
    private Integer paymentFormsId;

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("PRICING_TABLE_ID", pricingTableId);
        contentValues.put("PAYMENT_FORMS_ID", paymentFormsId);
        return contentValues;
    }

    @Override
    public PricingTablePaymentForms buildFromCursor(Cursor cursor) {
        PricingTablePaymentForms pricingTablePaymentForms = new PricingTablePaymentForms();

        // Column 0 is the pricing table id and column 1 the payment forms id, matching the put
        // order in getContentValues.
        pricingTablePaymentForms.setPricingTableId(cursor.getInt(0));
        pricingTablePaymentForms.setPaymentFormsId(cursor.getInt(1));

        return pricingTablePaymentForms;
    }

    @Override
    public UpdatableSQLable buildFromServerString(String serverString) {
        // Only the first two tokens are used, pricing table id then payment forms id. Fewer throws
        // ArrayIndexOutOfBoundsException, and extra tokens are ignored.
        String[] splitted = TextUtils.split(serverString, "\\|");
        int i = 0;
        PricingTablePaymentForms pricingTablePaymentForms = new PricingTablePaymentForms();
        pricingTablePaymentForms.setPricingTableId(ServerUtils.toInt(splitted[i++]));
        pricingTablePaymentForms.setPaymentFormsId(ServerUtils.toInt(splitted[i++]));
        return pricingTablePaymentForms;
    }

    @Override
    public SQLable newInstance() {
        return new PricingTablePaymentForms();
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.PRICING_TABLE_PAYMENT_FORMS.tableName;
    }

    @Override
    public int getId() {
        // Returns only the pricing table id, so rows linking one table to several payment forms
        // report the same id. The field is unboxed, so it must be set first.
        return pricingTableId;
    }

    /**
     * @return the paymentFormsId
     */
    public int getPaymentFormsId() {
        // Unboxes to int, so a null field throws NullPointerException; the same holds for
        // getPricingTableId.
        return paymentFormsId;
    }

    public void setPaymentFormsId(Integer paymentFormsId) {
        this.paymentFormsId = paymentFormsId;
    }

    /**
     * @return the pricingTableId
     */
    public int getPricingTableId() {
        return pricingTableId;
    }

    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
    }

}
