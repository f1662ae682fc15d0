/*
 * Maps one payment term between three forms: a pipe-delimited server record, a SQLite row written
 * through getContentValues, and the PaymentTerms model object returned by asPaymentTerms. Both
 * builder methods write into this instance rather than a new one, and each returns it. The two
 * flags are stored as integers and turned back into booleans when read. Discount, minimum value
 * and pay forms id are boxed, so they can be absent.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.galdevex.ajili.model.PaymentTerms;
import com.galdevex.android.ajili.util.ServerUtils;

public class PaymentTerm extends UpdatableSQLable {

    private int id;
    private String name;


    /**
     * Boxed so that they stay null when a server record stops before them; getContentValues then
     * stores SQL NULL for these columns.
     */
    private Double discount;
    private Double minValue;
    private boolean balanceFlexDiscounts;
    private boolean enableOrderCreditLimit;
    private Integer payFormsId;

    @Override
    public SQLable newInstance() {
        return new PaymentTerm();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", id);
        contentValues.put("DESCRIPTION", name);
        contentValues.put("DISCOUNT", discount);
        contentValues.put("MIN_VALUE", minValue);
        // Stored as 1 for true and 0 for false, and buildFromCursor treats only exactly 1 as true,
        // so the flags survive a write and read.
        contentValues.put("BALANCE_FLEX_DISCOUNTS", balanceFlexDiscounts ? 1 : 0);
        contentValues.put("ENABLE_ORDER_CREDIT_LIMIT", enableOrderCreditLimit ? 1 : 0);
        contentValues.put("PAY_FORMS_ID", payFormsId);
        return contentValues;
    }

    @Override
    public PaymentTerm buildFromCursor(Cursor cursor) {
        // Columns are read by position: id, description, discount, min value, balance flag, credit
        // limit flag, pay forms id. The query must project them in that order.
        this.setId(cursor.getInt(0));
        // The stored description goes through ServerUtils.decode and then ServerUtils.formatName
        // before it becomes the name.
        this.setName(
                ServerUtils.formatName(
                        ServerUtils.decode(cursor.getString(1))
                )
        );
        this.setDiscount(cursor.getDouble(2));
        this.setMinValue(cursor.getDouble(3));
        this.setBalanceFlexDiscounts(cursor.getInt(4) == 1);
        this.setEnableOrderCreditLimit(cursor.getInt(5) == 1);
        this.setPayFormsId(cursor.getInt(6));
        return this;
    }

    @Override
    public PaymentTerm buildFromServerString(String serverString) {
        // Fields are read in a fixed order, and only id and name are required. A record with a
        // single token fails at splitted[1] with ArrayIndexOutOfBoundsException.
        String[] splitted = ServerUtils.tokenizer(serverString, '|');
        int i = 0;
        // Integer.parseInt throws NumberFormatException on a non-numeric id.
        this.setId(Integer.parseInt(splitted[i++]));
        this.setName(splitted[i++]);
        // The optional trailing fields may be missing in older server data
        if (i >= splitted.length) {
            return this;
        }
        // Example: "7|Net 30|2.5" sets id 7, name Net 30 and discount 2.5, then returns at the
        // next check. Min value, both flags and pay forms id keep whatever this instance held
        // before.
        this.setDiscount(ServerUtils.toDouble(splitted[i++]));
        if (i >= splitted.length) {
            return this;
        }
        this.setMinValue(ServerUtils.toDouble(splitted[i++]));
        if (i >= splitted.length) {
            return this;
        }
        this.setBalanceFlexDiscounts(ServerUtils.toBoolean(splitted[i++]));
        if (i >= splitted.length) {
            return this;
        }
        this.setEnableOrderCreditLimit(ServerUtils.toBoolean(splitted[i++]));
        if (i >= splitted.length) {
            return this;
        }
        setPayFormsId(ServerUtils.toInt(splitted[i++]));

        return this;
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.PAYMENT_TERM.tableName;
    }

    /**
     * @return the id
     */
    @Override
    public final int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }


    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    /**
     * payFormsId is not carried over to the model object.
     */
    public PaymentTerms asPaymentTerms() {
        PaymentTerms paymentTerms = new PaymentTerms();
        paymentTerms.setId(this.id);
        paymentTerms.setName(this.name);
        paymentTerms.setDiscount(this.discount);
        paymentTerms.setMinValue(this.minValue);
        paymentTerms.setBalanceFlexDiscounts(this.balanceFlexDiscounts);
        paymentTerms.setEnableOrderCreditLimit(this.enableOrderCreditLimit);
        return paymentTerms;
    }


    public boolean getBalanceFlexDiscounts() {
        return balanceFlexDiscounts;
    }

    public void setBalanceFlexDiscounts(boolean balanceFlexDiscounts) {
        this.balanceFlexDiscounts = balanceFlexDiscounts;
    }

    public boolean getEnableOrderCreditLimit() {
        return enableOrderCreditLimit;
    }

    public void setEnableOrderCreditLimit(boolean enableOrderCreditLimit) {
        this.enableOrderCreditLimit = enableOrderCreditLimit;
    }

    public Integer getPayFormsId() {
        return payFormsId;
    }

    public void setPayFormsId(Integer payFormsId) {
        this.payFormsId = payFormsId;
    }
}
