/*
 * Holds a payment form row for the PAYMENT_FORM table. It is loaded from a server string or a
 * cursor, saved through ContentValues and copied to the PaymentForms model. Booleans are stored as
 * 1 or 0.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.ajili.model.PaymentForms;
import com.galdevex.android.ajili.util.ServerUtils;

public class PaymentForm extends UpdatableSQLable {
	
	private int id;
	private String name;
	private Double minValue;
	private boolean enableOrderCreditLimit;
	private boolean consumeCreditLimit;
	
	@Override
	public SQLable newInstance() {
		return new PaymentForm();
	}
	
	@Override
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();		
		cv.put("ID", id);
		cv.put("DESCRIPTION", name);
		cv.put("MIN_VALUE", minValue);
		cv.put("ENABLE_ORDER_CREDIT_LIMIT", enableOrderCreditLimit ? 1:0);
		cv.put("CONSUME_CREDIT_LIMIT", consumeCreditLimit ? 1:0);
		return cv;
	}
	
	@Override
	public PaymentForm buildFromCursor(Cursor c) {
		setId(c.getInt(0));
		setName(c.getString(1));
		setMinValue(c.getDouble(2));
		setEnableOrderCreditLimit(c.getInt(3)==1);
		setConsumeCreditLimit(c.getInt(4)==1);
		return this;
	}
	
	@Override
	public PaymentForm buildFromServerString(String str) {
		String[] attr = TextUtils.split(str, "\\|");
		setId(Integer.parseInt(attr[0]));
		setName(ServerUtils.formatName(ServerUtils.decode(attr[1])));
		// Each check returns early once the next index is past the end, so a shorter string is
		// accepted without error.
		if (2 >= attr.length) return this;
		setMinValue(ServerUtils.parseDouble(attr[2]));
		if (3 >= attr.length) return this;
		setEnableOrderCreditLimit(ServerUtils.toBoolean(attr[3]));
		if (4 >= attr.length) return this;
		setConsumeCreditLimit(ServerUtils.toBoolean(attr[4]));
		return this;
	}
	
	@Override
	public String getTableName() {
		return DatabaseHelper.Table.PAYMENT_FORM.tableName;
	}

	@Override
	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getMinValue() {
		return minValue;
	}
	
	public PaymentForms asPaymentForms(){
		PaymentForms paymentForm = new PaymentForms();
		paymentForm.setId(id);
		paymentForm.setName(name);
		
		paymentForm.setMinValue(minValue);
		paymentForm.setEnableOrderCreditLimit(enableOrderCreditLimit);
		paymentForm.setConsumeCreditLimit(consumeCreditLimit);
		return paymentForm;
	}

	public boolean getEnableOrderCreditLimit() {
		return enableOrderCreditLimit;
	}

	public void setEnableOrderCreditLimit(boolean enableOrderCreditLimit) {
		this.enableOrderCreditLimit = enableOrderCreditLimit;
	}

	public void setConsumeCreditLimit(boolean consumeCreditLimit) {
		this.consumeCreditLimit = consumeCreditLimit;
	}

}
