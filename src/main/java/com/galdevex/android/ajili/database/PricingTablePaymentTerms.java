/*
 * Link row tying one pricing table to one payment term. It is read from a two-field server record
 * or a two-column SQLite row and written back through getContentValues. Both builders return a new
 * instance and leave the receiver unchanged.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

public class PricingTablePaymentTerms extends UpdatableSQLable {

    private Integer pricingTableId;
    private Integer paymentTermsId;
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("PRICING_TABLE_ID", pricingTableId);
        contentValues.put("PAYMENT_TERMS_ID", paymentTermsId);
        return contentValues;
    }

    @Override
    public PricingTablePaymentTerms buildFromCursor(Cursor cursor) {
        PricingTablePaymentTerms pricingTablePaymentTerms = new PricingTablePaymentTerms();

        // Column 0 is the pricing table id and column 1 the payment terms id, matching the put
        // order in getContentValues.
        pricingTablePaymentTerms.setPricingTableId(cursor.getInt(0));
        pricingTablePaymentTerms.setPaymentTermsId(cursor.getInt(1));

        return pricingTablePaymentTerms;
    }

    @Override
    public UpdatableSQLable buildFromServerString(String serverString) {
        // Only the first two tokens are used, pricing table id then payment terms id. Fewer throws
        // ArrayIndexOutOfBoundsException, and extra tokens are ignored.
        String[] splitted = TextUtils.split(serverString, "\\|");
        int i = 0;
        PricingTablePaymentTerms pricingTablePaymentTerms = new PricingTablePaymentTerms();
        pricingTablePaymentTerms.setPricingTableId(ServerUtils.toInt(splitted[i++]));
        pricingTablePaymentTerms.setPaymentTermsId(ServerUtils.toInt(splitted[i++]));
        return pricingTablePaymentTerms;
    }

    @Override
    public SQLable newInstance() {
        return new PricingTablePaymentTerms();
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.PRICING_TABLE_PAYMENT_TERMS.tableName;
    }

    @Override
    public int getId() {
        // Returns only the pricing table id, so rows linking one table to several payment terms
        // report the same id. The field is unboxed, so it must be set first.
        return pricingTableId;
    }

    /**
     * @return the paymentTermsId
     */
    public int getPaymentTermsId() {
        // Unboxes to int, so a null field throws NullPointerException; the same holds for
        // getPricingTableId.
        return paymentTermsId;
    }

    public void setPaymentTermsId(Integer paymentTermsId) {
        this.paymentTermsId = paymentTermsId;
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
