/*
 * Holds one row of sales chart data per product: volume, quantity and value sold, a percent of
 * value sold, total commission, a customer count and a customer name string, plus the product id,
 * name and code. It is a plain serializable bean with no logic.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class SalesByProductChartData implements Serializable{

	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
	 * adding a field does not by itself break reading older streams.
	 */
	private static final long serialVersionUID = -6940113053221496810L;
	private Double volume;
	private Double percentValueSold;
	private Double totalComissionByProduct;
	private Double quantitySold;
	private Double valueSold;
	private Integer productId;
	/**
	 * The count is a boxed Integer and the names are a single String, so either can be null when
	 * not filled.
	 */
	private Integer countCustomers;
	private String customersName;
	private String productName;
	private String productCode;
	
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public Double getValueSold() {
		return valueSold;
	}
	public void setValueSold(Double valueSold) {
		this.valueSold = valueSold;
	}
	public Integer getProductId() {
		return productId;
	}
	public void setProductId(Integer productId) {
		this.productId = productId;
	}
	public Integer getCountCustomers() {
		return countCustomers;
	}
	public void setCountCustomers(Integer countCustomers) {
		this.countCustomers = countCustomers;
	}
	public String getCustomersName() {
		return customersName;
	}
	public void setCustomersName(String customersName) {
		this.customersName = customersName;
	}
	public Double getTotalComissionByProduct() {
		return totalComissionByProduct;
	}
	public void setTotalComissionByProduct(Double totalComissionByProduct) {
		this.totalComissionByProduct = totalComissionByProduct;
	}
	public Double getQuantitySold() {
		return quantitySold;
	}
	public void setQuantitySold(Double quantitySold) {
		this.quantitySold = quantitySold;
	}
	
	public Double getVolume() {
		return volume;
	}
	public void setVolume(Double volume) {
		this.volume = volume;
	}
	
	public Double getPercentValueSold() {
		return percentValueSold;
	}
	public void setPercentValueSold(Double percentValueSold) {
		this.percentValueSold = percentValueSold;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
}
