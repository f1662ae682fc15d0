/*
 * Holds one order line in a flat, pipe-delimited form and converts it to and from the database
 * OrderItem and the SalesOrderItemDetail model. toString and fromString use the same field order,
 * so a string written by one can be read by the other. toServerString writes a different order
 * without id, name, presentation or manualDiscountPct. Grid rows follow the scalar fields as
 * triples of grid1 id, grid2 id and quantity. fromOrderItem and toSalesOrderItem look up the
 * product through DatabaseHelper, so they need the database to be available.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Lists;
import com.galdevex.ajili.model.SalesOrderItemDetail;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.ajili.utils.Validators;
import com.galdevex.android.ajili.util.ServerUtils;

import java.io.Serializable;
import java.util.List;

public class OrderToSendItem implements Serializable {
	int productId;
	int id;
	String name;
	String notes;
	String presentation;	
	double quantity; // quantidade efetiva
	double pendingQuantity; // quantidade pendente
	double billedQuantity; // totalizador de quantidades faturadas
	double price;
	double priceWithoutDiscount;
	Double unitCost;
	double itemComissionValue;
	double itemComissionPctValue;
	Double unitWeight;
	private double ipiValue;
	private double ipiPct;
	private double icmsStPct;
	private double icmsStValue;
	private Double priceIndexValue;
	/**
	 * Grid rows for this item; fromString always sets it to a new list, but the other paths may
	 * leave it null, which both string writers skip.
	 */
	List<OrderToSendItemGrid> grids;
	private Double progressiveDiscountValue;
	private Integer pricingTableId;
	private Integer campaignId;
	/**
	 * Fraction, not percent: 0.1 means 10% off the undiscounted price.
	 */
	private Double manualDiscountPct;
	private Double priceEdited;
	/**
	 * Filled only by fromOrderItem from the product row; no string form writes or reads it.
	 */
	private Integer productWeighable;
	
	/**
	 * Copies every field from the OrderItem and takes the grid list as passed, without copying it.
	 */
	public static OrderToSendItem fromOrderItem(OrderItem orderItem, List<OrderToSendItemGrid> grids){
		OrderToSendItem item = new OrderToSendItem();
		
		item.id = orderItem.getId();
		item.productId = orderItem.getProductId();
		item.quantity = orderItem.getQuantity();
		item.pendingQuantity = orderItem.getPendingQuantity();
		item.billedQuantity = orderItem.getBilledQuantity();
		item.name = orderItem.getProductName();
		item.presentation = orderItem.getPresentation();		
		item.price = orderItem.getPrice();
		item.unitCost = orderItem.getUnitCost();
		item.notes = orderItem.getNotes();
		item.priceWithoutDiscount = orderItem.getPriceWithoutDiscount();		
		item.grids = grids;
		item.itemComissionValue = orderItem.getComissionValue();
		item.itemComissionPctValue = orderItem.getComissionPctValue();
		
		item.unitWeight = orderItem.getUnitWeight();
		item.ipiValue = orderItem.getIpiValue();
		item.ipiPct = orderItem.getIpiPct();
		item.icmsStValue = orderItem.getIcmsStValue();
		item.icmsStPct = orderItem.getIcmsStPct();
		
		item.priceIndexValue = orderItem.getIndexValue();
		
		item.progressiveDiscountValue = orderItem.getProgressiveDiscountValue();
		item.pricingTableId = orderItem.getPricingTableId();
		item.campaignId = orderItem.getCampaignId();
		
		// Derives the discount from the two prices, for example price 90 and undiscounted 100 give
		// 1 - 0.9 = 0.1. A zero undiscounted price gives 0.0 and avoids dividing by zero.
		item.manualDiscountPct = orderItem.getPriceWithoutDiscount() != 0 ? 1 - (orderItem.getPrice() / orderItem.getPriceWithoutDiscount()) : 0.0;
		item.priceEdited = orderItem.getManualPriceEdited();
		
		// The product is read from the database only to get its weighable flag.
		Product prod = DatabaseHelper.get().getProductById(orderItem.getProductId());
		item.productWeighable = prod.getWeighable();
		
		return item;
	}
	
	/**
	 * Reads the layout written by toString. It has 14 required fields (0 to 13), then up to 10
	 * optional fields (14 to 23), then grid triples starting at index 24.
	 */
	public static OrderToSendItem fromString(String orderString){
		// The separator is a regex, so the pipe is escaped.
		String[] params = TextUtils.split(orderString, "\\|");
		
		
		OrderToSendItem item = new OrderToSendItem();
		
		int fIndex = 0;
		// A string with fewer than 14 fields throws ArrayIndexOutOfBoundsException here or below.
		item.id = ServerUtils.toInt(params[fIndex]);		
		item.productId = ServerUtils.toInt(params[++fIndex]);		
		item.quantity = ServerUtils.toDouble(params[++fIndex]);		
		item.pendingQuantity = ServerUtils.toDouble(params[++fIndex]);		
		item.billedQuantity = ServerUtils.toDouble(params[++fIndex]);
		item.name = ServerUtils.decode(params[++fIndex]);
		item.presentation = ServerUtils.decode(params[++fIndex]);
		item.priceWithoutDiscount =  toDoubleLocal(params[++fIndex]); // usado para calcular percentual de desconto		
		item.price = toDoubleLocal(params[++fIndex]);
		item.notes = ServerUtils.decode(params[++fIndex]);
		item.unitCost = toDoubleLocal(params[++fIndex]);
		item.itemComissionValue = toDoubleLocal(params[++fIndex]);
		item.itemComissionPctValue = toDoubleLocal(params[++fIndex]);
		item.unitWeight = ServerUtils.toDouble(params[++fIndex]);
		
		
		// campos opcionais, presentes apenas em strings mais novas
		if(++fIndex < params.length)
			item.ipiValue = toDoubleLocal(params[fIndex]);
		// fIndex is advanced even when a field is absent, so each optional field keeps its fixed
		// index. Fields past the end of a shorter string keep their defaults: 0 for primitives,
		// null for boxed values.
		if(++fIndex < params.length)
			item.ipiPct = toDoubleLocal(params[fIndex]);
		if(++fIndex < params.length)
			item.icmsStValue = toDoubleLocal(params[fIndex]);
		if(++fIndex < params.length)
			item.icmsStPct = toDoubleLocal(params[fIndex]);		
		
		if(++fIndex < params.length)
			item.priceIndexValue = ServerUtils.toDouble(params[fIndex]);
		
		if(++fIndex < params.length)
			item.progressiveDiscountValue = ServerUtils.toDouble(params[fIndex]);
		
		if(++fIndex < params.length)
			item.pricingTableId = ServerUtils.toInt(params[fIndex]);
		
		if(++fIndex < params.length)
			item.campaignId = ServerUtils.toInt(params[fIndex]);
		
		if(++fIndex < params.length)
			item.manualDiscountPct = toDoubleLocal(params[fIndex]);
		
		if(++fIndex < params.length)
			item.priceEdited = toDoubleLocal(params[fIndex]);
		
		// Grids are read only from index 24 onward, so a string with 24 or fewer fields yields an
		// empty list.
		item.grids = Lists.newArrayList();
		// Only complete triples are read. With 30 fields, triples start at 24 and 27. With 29
		// fields, only the triple at 24 is read and the last two values are ignored.
		for(int iParam = ++fIndex; iParam< params.length -2; iParam+=3){
			String grid1ValueId = params[iParam];
			String grid2ValueId = params[iParam+1];
			String q = params[iParam+2];
			
			item.grids.add(OrderToSendItemGrid.fromStringArray(grid1ValueId,grid2ValueId,q));
		}
		
		return item;
	}
	
	/**
	 * Strips characters through Validators.removeNonDouble and then parses. Any failure is logged
	 * and returns 0, so bad or missing numbers become 0, never null.
	 */
	private static double toDoubleLocal(String val){
		try {
			return Double.parseDouble(Validators.removeNonDouble(val));
		} catch (Exception e) {
			Log.e("parse", "Fail to convert "+val+" to double using number parser.");
		}
		
		return 0;
	}
	
	/**
	 * Items are equal when product, quantity, price, notes, undiscounted price, commission value,
	 * price index and unit weight match. id, grids, taxes and discount fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof OrderToSendItem))
			return false;
		
		OrderToSendItem item = (OrderToSendItem)obj;
		if(this.productId != item.productId)
			return false;
		if(this.quantity != item.quantity)
			return false;
		if(this.price != item.price)
			return false;
		if(!TextUtils.equals(notes, item.notes))
			return false;
		if(priceWithoutDiscount != item.priceWithoutDiscount)
			return false;
		if(itemComissionValue != item.itemComissionValue)
			return false;
		// Null-aware comparison: two nulls match, and a null never matches a value.
		if(priceIndexValue == null ? item.priceIndexValue != null : !priceIndexValue.equals(item.priceIndexValue))
			return false;
		if(unitWeight == null ? item.unitWeight != null : !unitWeight.equals(item.unitWeight))
			return false;
		
		return true;
	}
	
	/**
	 * Builds the server layout of 20 fields: productId, quantity, undiscounted price, price,
	 * notes, unitCost, commission value and percent, unitWeight, pending and billed quantities,
	 * IPI value and percent, ICMS-ST value and percent, price index, progressive discount, pricing
	 * table, campaign and edited price. Null boxed values are appended as the text "null".
	 */
	public String toServerString(){
		StringBuilder sb = new StringBuilder();
		sb.append(productId).append("|")
			.append(quantity).append("|")
			.append(priceWithoutDiscount).append("|")
			.append(price).append("|")
			.append(ServerUtils.encode(notes)).append("|")		
			.append(unitCost).append("|")
			.append(itemComissionValue).append("|")
			.append(itemComissionPctValue).append("|")
			.append(unitWeight).append("|")	
			.append(pendingQuantity).append("|")		
			.append(billedQuantity).append("|")		
			.append(ipiValue).append("|")	
			.append(ipiPct).append("|")	
			.append(icmsStValue).append("|")
			.append(icmsStPct).append("|")	
			.append(priceIndexValue).append("|")
			
			.append(progressiveDiscountValue).append("|")
			.append(pricingTableId).append("|")
			.append(campaignId).append("|")
			.append(priceEdited);
			
		// Each grid adds its own pipe-separated triple after the fields.
		if(grids != null)
			for(OrderToSendItemGrid itemGrid : grids)
				sb.append("|").append(itemGrid.toServerString());			
		return sb.toString();
	}
	
	/**
	 * Copies the fields back to an OrderItem. The grids and manualDiscountPct are not carried
	 * over; grids convert one at a time through OrderToSendItemGrid.toOrderItemGrid.
	 */
	public OrderItem toOrderItem(){
		OrderItem item = new OrderItem();
		item.setId(id);
		item.setPrice(price);
		item.setNotes(notes);
		item.setPresentation(presentation);
		item.setProductName(name);
		item.setProductId(productId);
		item.setQuantity(quantity);
		item.setBilledQuantity(billedQuantity);
		item.setPendingQuantity(pendingQuantity);		
		item.setPriceWithoutDiscount(priceWithoutDiscount);
		item.setUnitCost(unitCost);		
		item.setNotes(notes);
		item.setComissionValue(itemComissionValue);
		item.setComissionPctValue(itemComissionPctValue);
		item.setUnitWeight(unitWeight);
		item.setIpiValue(ipiValue);
		item.setIpiPct(ipiPct);
		item.setIcmsStValue(icmsStValue);
		item.setIcmsStPct(icmsStPct);

		item.setIndexValue(priceIndexValue);
		
		item.setProgressiveDiscountValue(progressiveDiscountValue);
		item.setPricingTableId(pricingTableId);
		item.setCampaignId(campaignId);
		item.setManualPriceEdited(priceEdited);
		
		return item;
	}
	
	/**
	 * Writes the local layout that fromString reads back. The fields must stay in the same order
	 * as in fromString, or values will shift into the wrong fields when read.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(id).append("|")
			.append(productId).append("|")
			.append(quantity).append("|")
			.append(pendingQuantity).append("|")
			.append(billedQuantity).append("|")
			.append(ServerUtils.encode(name)).append("|")
			.append(ServerUtils.encode(presentation)).append("|")
			.append(priceWithoutDiscount).append("|")
			.append(price).append("|")
			.append(ServerUtils.encode(notes)).append("|")			
			.append(unitCost).append("|")
			.append(itemComissionValue).append("|")
			.append(itemComissionPctValue).append("|")
			.append(unitWeight).append("|")
			.append(ipiValue).append("|")
			.append(ipiPct).append("|")
			.append(icmsStValue).append("|")
			.append(icmsStPct).append("|")
			.append(priceIndexValue).append("|")
			
			.append(progressiveDiscountValue).append("|")
			.append(pricingTableId).append("|")
			.append(campaignId).append("|")
			.append(manualDiscountPct).append("|")
			.append(priceEdited);
		
		if(grids != null)
			for(OrderToSendItemGrid itemGrid : grids)
				sb.append("|").append(itemGrid.toString());
		
		return sb.toString();
	}

	public final int getProductId() {
		return productId;
	}

	public final void setProductId(int productId) {
		this.productId = productId;
	}

	public final double getQuantity() {
		return quantity;
	}

	public final void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public final double getPendingQuantity() {
		return pendingQuantity;
	}

	public final void setPendingQuantity(double pendingQuantity) {
		this.pendingQuantity = pendingQuantity;
	}

	public final double getBilledQuantity() {
		return billedQuantity;
	}

	public final void setBilledQuantity(double billedQuantity) {
		this.billedQuantity = billedQuantity;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getPresentation() {
		return presentation;
	}

	public final void setPresentation(String presentation) {
		this.presentation = presentation;
	}

	public final void setPriceWithoutDiscount(double priceWithoutDiscount) {
		this.priceWithoutDiscount = priceWithoutDiscount;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public double getPrice() {
		return price;
	}


	public void setPrice(double price) {
		this.price = price;
	}


	public List<OrderToSendItemGrid> getGrids() {
		return grids;
	}


	public void setGrids(List<OrderToSendItemGrid> grids) {
		this.grids = grids;
	}


	public String getNotes() {
		return notes;
	}


	public void setNotes(String notes) {
		this.notes = notes;
	}


	/**
	 * A null unit cost is reported as 0.
	 */
	public double getUnitCost() {
		return unitCost != null ? unitCost : 0;
	}


	public void setUnitCost(Double unitCost) {
		this.unitCost = unitCost;
	}

	public double getItemComissionValue() {
		return itemComissionValue;
	}

	public void setItemComissionValue(double itemComissionValue) {
		this.itemComissionValue = itemComissionValue;
	}

	public double getItemComissionPctValue() {
		return itemComissionPctValue;
	}

	public void setItemComissionPctValue(double itemComissionPctValue) {
		this.itemComissionPctValue = itemComissionPctValue;
	}

	public Double getUnitWeight() {
		return unitWeight;
	}

	public void setUnitWeight(Double unitWeight) {
		this.unitWeight = unitWeight;
	}

	public double getIpiValue() {
		return ipiValue;
	}

	public void setIpiValue(double ipiValue) {
		this.ipiValue = ipiValue;
	}
	
	/**
	 * Maps price to the unit value and the undiscounted price to the unit value without discount.
	 * The grids, pricing table, campaign and manual discount are not set on the result.
	 */
	public SalesOrderItemDetail toSalesOrderItem(){
		SalesOrderItemDetail item = new SalesOrderItemDetail();
		item.setId(getId());
		int prodId = getProductId();
		item.setProductId(prodId);
		item.setComissionPctValue(getItemComissionPctValue());
		item.setComissionValue(getItemComissionValue());
		item.setNotes(getNotes());
		item.setQuantity(getQuantity());
		
		item.setBilledQuantity(	getBilledQuantity()		);
		item.setPendingQuantity(getPendingQuantity()	);
		
		item.setUnitCost(getUnitCost());
		item.setUnitWeight(getUnitWeight());
		item.setUnitValue(getPrice());
		item.setUnitValueWithoutDiscount(getPriceWithoutDiscount());
		
		item.setIpiValue(getIpiValue());
		item.setIpiPct(getIpiPct());
		
		item.setIcmsStValue(getIcmsStValue());
		item.setIcmsStPct(getIcmsStPct());
		
		item.setPriceIndexValue(getPriceIndexValue());
		
		item.setProgressiveDiscountValue(getProgressiveDiscountValue());
		
		item.setManualUnitValueEdited(getPriceEdited());
		
		// Queries the database for the product on every call.
		Product prod = DatabaseHelper.get().getProductById(prodId);
		item.setProduct(prod.toProductDb());
		
		return item;
	}

	public double getIcmsStValue() {
		return icmsStValue;
	}

	public void setIcmsStValue(double icmsStValue) {
		this.icmsStValue = icmsStValue;
	}

	public double getIcmsStPct() {
		return icmsStPct;
	}

	public void setIcmsStPct(double icmsStPct) {
		this.icmsStPct = icmsStPct;
	}

	public double getIpiPct() {
		return ipiPct;
	}

	public void setIpiPct(double ipiPct) {
		this.ipiPct = ipiPct;
	}

	public Double getPriceIndexValue() {
		return priceIndexValue;
	}

	public void setPriceIndexValue(Double priceIndexValue) {
		this.priceIndexValue = priceIndexValue;
	}

	public double getPriceWithoutDiscount() {
		return priceWithoutDiscount;
	}

	public Double getProgressiveDiscountValue() {
		return progressiveDiscountValue;
	}

	/**
	 * Setting a progressive discount that PriceUtils.hasValue accepts clears manualDiscountPct.
	 * Other values leave it unchanged.
	 */
	public void setProgressiveDiscountValue(Double progressiveDiscountValue) {
		this.progressiveDiscountValue = progressiveDiscountValue;
		if(PriceUtils.hasValue(progressiveDiscountValue))
			setManualDiscountPct(null);
	}

	public Integer getPricingTableId() {
		return pricingTableId;
	}

	public void setPricingTableId(Integer pricingTableId) {
		this.pricingTableId = pricingTableId;
	}

	public Integer getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(Integer campaignId) {
		this.campaignId = campaignId;
	}

	public Double getManualDiscountPct() {
		return manualDiscountPct;
	}

	public void setManualDiscountPct(Double manualDiscountPct) {
		this.manualDiscountPct = manualDiscountPct;
	}

	public Double getPriceEdited() {
		return priceEdited;
	}

	public void setPriceEdited(Double priceEdited) {
		this.priceEdited = priceEdited;
	}

	/**
	 * Adds both taxes to the unit price, for example 100 + 5 ICMS-ST + 10 IPI gives 115.
	 */
	public double getPriceWithTaxes() {
		return getPrice() + getIcmsStValue() + getIpiValue();
	}
}
