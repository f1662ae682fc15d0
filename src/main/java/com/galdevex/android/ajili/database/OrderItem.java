/*
 * Maps one order line between three forms: a ContentValues row written to the local order item
 * table, a Cursor row read back by position into a new instance, and a pipe-delimited server
 * record parsed into a new instance. Both readers depend on a fixed field order, and the two
 * orders differ, so each must be kept in step with its own source. Trailing fields in both readers
 * are optional and stay at their defaults when absent. getPriceWithTaxes combines the stored unit
 * price with the tax amounts.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

public class OrderItem extends UpdatableSQLable{

	private int id;

    private int orderId;
    private String productName;
    
    private int productId;

    private String presentation;
    
    private double quantity;
    private double priceWithoutDiscount;
    //price of a unit
    private double price;

    private String notes;

    private double unitCost;

    private double unitWeight;

    private double comissionValue;

    private double comissionPctValue;

    /**
     * If this order was already billed, this field will hold the
     * amount billed.
     */
    private Double billedQuantity;
    
    /**
     * Boxed so a missing value can stay null; both readers set these only when the record is long
     * enough, and getPriceWithTaxes counts a null IPI or ICMS ST value as zero.
     */
    private Double indexValue;
    private Double ipiValue;
    private Double ipiPct;
    private Double icmsStValue;
    private Double icmsStPct;
    private Double progressiveDiscountValue;
    private Integer pricingTableId;
    private Integer campaignId;
    
    private Double manualPriceEdited;

    /**
     * Pending quantity of this order item
     */
    private Double pendingQuantity;

	@Override
	public ContentValues getContentValues() {
		// Keys are column names, so the order of the put calls does not matter here; id is always
		// included, so an unset id goes in as 0, and boxed fields that are null are stored as
		// NULL.
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("order_id", orderId);
		values.put("product_name", productName);
		values.put("product_id", productId);
		values.put("presentation", presentation);
		
		values.put("quantity", quantity);
        values.put("pending_quantity", pendingQuantity);
        values.put("billed_quantity", billedQuantity);
        values.put("price_without_discount", priceWithoutDiscount);
        values.put("price", price);
        
        
        values.put("notes", notes);
        
        values.put("unit_cost", unitCost);


        values.put("comission_value", comissionValue);
        values.put("comission_pct_value", comissionPctValue);
        values.put("unit_weight", unitWeight);
        
        values.put("ipi_value", ipiValue);
        values.put("ipi_pct", ipiPct);
        values.put("icms_st_value", icmsStValue);
        values.put("icms_st_pct", icmsStPct);
        values.put("index_value", indexValue);
        
        values.put("progressive_discount_value", progressiveDiscountValue);
        values.put("pricing_table_id", pricingTableId);
        values.put("campaign_id", campaignId);
        
        values.put("manual_price_edited", manualPriceEdited);
        
		return values;
	}

	@Override
	public OrderItem buildFromCursor(Cursor c) {
		OrderItem orderItem = new OrderItem();
		// Columns are read by position, not by name, so the table's column order must match this
		// sequence, and the cursor must have at least the fourteen columns read before the first
		// length check.
		int i=0;
		orderItem.setId(c.getInt(i++));
		orderItem.setOrderId(c.getInt(i++));
		orderItem.setProductName(c.getString(i++));
		orderItem.setProductId(c.getInt(i++));
		orderItem.setPresentation(c.getString(i++));
		
		orderItem.setQuantity(c.getDouble(i++));
		// getDouble returns a primitive that is autoboxed, so pending and billed quantities read
		// from a cursor are never null, unlike the same fields after a short server record.
		orderItem.setPendingQuantity(c.getDouble(i++));
		orderItem.setBilledQuantity(c.getDouble(i++));
        orderItem.setPriceWithoutDiscount(c.getDouble(i++));
		orderItem.setPrice(c.getDouble(i++));
		orderItem.setNotes(c.getString(i++));
		
		orderItem.setUnitCost(c.getDouble(i++));
		
		orderItem.setComissionValue(c.getDouble(i++));
		orderItem.setComissionPctValue(c.getDouble(i++));
		
		
		// From here each column is read only while the cursor still has one; with 16 columns, i is
		// 14 here, so unit weight and index value are filled and IPI onward stays null.
		if (i<c.getColumnCount()) orderItem.setUnitWeight(c.getDouble(i++));
		
		if (i<c.getColumnCount()) orderItem.setIndexValue(c.getDouble(i++));
		
		if (i<c.getColumnCount()) orderItem.setIpiValue(c.getDouble(i++));
		if (i<c.getColumnCount()) orderItem.setIpiPct(c.getDouble(i++));
		
		if (i<c.getColumnCount()) orderItem.setIcmsStValue(c.getDouble(i++));
		if (i<c.getColumnCount()) orderItem.setIcmsStPct(c.getDouble(i++));
		
		if (i<c.getColumnCount()) orderItem.setProgressiveDiscountValue(c.getDouble(i++));
		// getInt is autoboxed, so a pricing table or campaign column that is present always yields
		// a non-null Integer.
		if (i<c.getColumnCount()) orderItem.setPricingTableId(c.getInt(i++));
		if (i<c.getColumnCount()) orderItem.setCampaignId(c.getInt(i++));
		
		if (i<c.getColumnCount()) orderItem.setManualPriceEdited(c.getDouble(i++));
		
		return orderItem;
	}

	@Override
	public OrderItem buildFromServerString(String string) {
		// TextUtils.split takes a regular expression, so the pipe is escaped to split on a literal
		// |; an empty string yields an empty array and the first read below throws.
		String[] fields = TextUtils.split(string, "\\|");
		OrderItem orderItem = new OrderItem();
		int i=0;
		// The first thirteen fields, through unit weight, are read without length checks, so a
		// shorter record throws ArrayIndexOutOfBoundsException.
		orderItem.setId(ServerUtils.toInt(fields[i++]));
		orderItem.setOrderId(ServerUtils.toInt(fields[i++]));
		orderItem.setProductName(ServerUtils.decode(fields[i++]));
		orderItem.setProductId(ServerUtils.toInt(fields[i++]));
		orderItem.setPresentation(ServerUtils.decode(fields[i++]));
		
		orderItem.setQuantity(ServerUtils.toDouble(fields[i++]));
        // These two prices go through Double.parseDouble directly, so an empty or non-numeric
        // value throws NumberFormatException here.
        orderItem.setPriceWithoutDiscount(Double.parseDouble(fields[i++]));
		orderItem.setPrice(Double.parseDouble(fields[i++]));
		orderItem.setNotes(ServerUtils.decode(fields[i++]));
		
		orderItem.setUnitCost(ServerUtils.toDouble(fields[i++]));
		
		orderItem.setComissionValue(ServerUtils.toDouble(fields[i++]));
		orderItem.setComissionPctValue(ServerUtils.toDouble(fields[i++]));


        orderItem.setUnitWeight(ServerUtils.toDouble(fields[i++]));
        
        // The server order differs from the cursor order: pending and billed quantities come after
        // unit weight here, and index value comes after the ICMS ST pair. Each remaining field is
        // read only if present; a record of 15 fields has i at 13 here, sets pending and billed
        // quantity, and leaves the rest null.
        if (i<fields.length) orderItem.setPendingQuantity(ServerUtils.parseDouble(fields[i++]));
        if (i<fields.length) orderItem.setBilledQuantity(ServerUtils.parseDouble(fields[i++]));
        
        if (i<fields.length) orderItem.setIpiValue(ServerUtils.toDouble(fields[i++]));
        if (i<fields.length) orderItem.setIpiPct(ServerUtils.toDouble(fields[i++]));
        
        if (i<fields.length) orderItem.setIcmsStValue(ServerUtils.toDouble(fields[i++]));
        if (i<fields.length) orderItem.setIcmsStPct(ServerUtils.toDouble(fields[i++]));

		if (i<fields.length) orderItem.setIndexValue(ServerUtils.toDouble(fields[i++]));
		
		if (i<fields.length) orderItem.setProgressiveDiscountValue(ServerUtils.toDouble(fields[i++]));
		if (i<fields.length) orderItem.setPricingTableId(ServerUtils.toInt(fields[i++]));
		if (i<fields.length) orderItem.setCampaignId(ServerUtils.toInt(fields[i++]));
		
		if (i<fields.length) orderItem.setManualPriceEdited(ServerUtils.toDouble(fields[i++]));
		
		return orderItem;
	}

	@Override
	public SQLable newInstance() {
		// Gives a blank instance; buildFromCursor and buildFromServerString likewise build fresh
		// objects and never change the receiver's own fields.
		return new OrderItem();
	}

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.ORDER_ITEM.tableName;
    }

	@Override
	public int getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getComissionValue() {
		return comissionValue;
	}

	public void setComissionValue(double comissionValue) {
		this.comissionValue = comissionValue;
	}

	public double getComissionPctValue() {
		return comissionPctValue;
	}

	public void setComissionPctValue(double comissionPctValue) {
		this.comissionPctValue = comissionPctValue;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

    public double getPriceWithoutDiscount() {
        return priceWithoutDiscount;
    }

    public void setPriceWithoutDiscount(double priceWithoutDiscount) {
        this.priceWithoutDiscount = priceWithoutDiscount;
    }

    public void setId(int id) {
		this.id = id;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getPresentation() {
		return presentation;
	}

	public void setPresentation(String presentation) {
		this.presentation = presentation;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}


	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public double getUnitCost() {
		return unitCost;
	}

	public void setUnitCost(double unitCost) {
		this.unitCost = unitCost;
	}

    public double getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(double unitWeight) {
        this.unitWeight = unitWeight;
    }

    public Double getBilledQuantity() {
        return billedQuantity;
    }

    public void setBilledQuantity(Double quantity){
        this.billedQuantity = quantity;
    }

    public Double getPendingQuantity(){
        return pendingQuantity;
    }
    
    public void setPendingQuantity(Double quantity){
        this.pendingQuantity = quantity;
    }
    
    public Double getIpiValue() {
		return ipiValue;
	}

	public void setIpiValue(Double ipiValue) {
		this.ipiValue = ipiValue;
	}

	public Double getIpiPct() {
		return ipiPct;
	}

	public void setIpiPct(Double ipiPct) {
		this.ipiPct = ipiPct;
	}

	public Double getIcmsStValue() {
		return icmsStValue;
	}

	public void setIcmsStValue(Double icmsStValue) {
		this.icmsStValue = icmsStValue;
	}

	public Double getIcmsStPct() {
		return icmsStPct;
	}

	public void setIcmsStPct(Double icmsStPct) {
		this.icmsStPct = icmsStPct;
	}

	public Double getIndexValue() {
		return indexValue;
	}

	public void setIndexValue(Double indexValue) {
		this.indexValue = indexValue;
	}

	public Double getProgressiveDiscountValue() {
		return progressiveDiscountValue;
	}

	public void setProgressiveDiscountValue(Double progressiveDiscountValue) {
		this.progressiveDiscountValue = progressiveDiscountValue;
	}

    public Integer getPricingTableId() {
        return pricingTableId;
    }

    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }
    
    
    public Double getManualPriceEdited() {
		return manualPriceEdited;
	}

	public void setManualPriceEdited(Double manualPriceEdited) {
		this.manualPriceEdited = manualPriceEdited;
	}

	/**
     * @return Price including IPI and ST
     */
	public double getPriceWithTaxes(){
		
		// Adds the ICMS ST and IPI amounts as absolute values, not percentages, counting null as
		// zero: a price of 10.0 with ICMS ST 1.5 and IPI null gives 11.5.
		double price = getPrice()
				+ (icmsStValue == null ? 0 : icmsStValue)
				+ (ipiValue == null ? 0 : ipiValue);
		
		return price;
		
	}
}
