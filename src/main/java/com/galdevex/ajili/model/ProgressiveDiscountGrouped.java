/*
 * Gathers progressive discounts that share a product, a product category and a set of pricing
 * tables, together with display names for them. The constructors copy these keys from a single
 * discount or a detail row and turn the comma-separated pricing table string into a list of
 * integers. The discounts list starts empty and is filled through its getter or setter.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressiveDiscountGrouped implements Serializable {

	/**
	 * Both lists start empty rather than null, so callers can add to them straight away.
	 */
	private List<Integer> pricingTableIds = new ArrayList<>();;
	private List<ProgressiveDiscount> discounts = new ArrayList<>();

	private Integer productId;
	private String productName;
	
	private Integer productCategoryId;
	private String productCategoryName;
	private String pricingTableNames;
	
	public ProgressiveDiscountGrouped () {}
	
	public ProgressiveDiscountGrouped (Integer productId,
			String productName,
			Integer productCategoryId,
			String productCategoryName,
			String pricingTableIds,
			String pricingTableNames) {
		this.productId 			= productId;
		this.productName 			= productName;
		this.productCategoryId 	= productCategoryId;
		this.productCategoryName 	= productCategoryName;
		// Splits on commas and parses each piece with Integer.valueOf. "3,7" gives [3, 7], and
		// split drops a trailing comma, but a space or an empty piece, as in "3, 7" or ",3",
		// throws NumberFormatException.
		if (pricingTableIds != null && !pricingTableIds.isEmpty()) {
			String[] splt = pricingTableIds.split(",");
			for (String id : splt) {
				this.pricingTableIds.add(Integer.valueOf(id));
			}
		}
		this.pricingTableNames = pricingTableNames;
	}	
	
	/**
	 * Constructor a partir de um ProgressiveDiscount
	 */
	public ProgressiveDiscountGrouped(ProgressiveDiscount discount) {
		// A plain discount carries no names, so productName, productCategoryName and
		// pricingTableNames stay null.
		this(discount.getProductId(), null, discount.getProductCategoryId(), null, discount.getPricingTableIds(), null);
	}
	
	/**
	 * Constructor a partir de um ProgressiveDiscountDetail
	 * @param discount com informações do Produto, Grupo e Tabela
	 */
	public ProgressiveDiscountGrouped(ProgressiveDiscountDetail discount) {
		this(discount.getProductId(), 
			discount.getProductName(), 
			discount.getProductCategoryId(), 
			discount.getProductCategoryName(), 
			discount.getPricingTableIds(), 
			discount.getPricingTableNames());
	}
	
	/**
	 * Returns the live list, so adding to it changes this group directly.
	 */
	public List<ProgressiveDiscount> getDiscounts() {
		return discounts;
	}
	public void setDiscounts(List<ProgressiveDiscount> discounts) {
		this.discounts = discounts;
	}
	
	public Integer getProductId() {
		return productId;
	}
	public void setProductId(Integer productId) {
		this.productId = productId;
	}
	public Integer getProductCategoryId() {
		return productCategoryId;
	}
	public void setProductCategoryId(Integer productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductCategoryName() {
		return productCategoryName;
	}
	public void setProductCategoryName(String productCategoryName) {
		this.productCategoryName = productCategoryName;
	}
	public List<Integer> getPricingTableIds() {
		return pricingTableIds;
	}
	public void setPricingTableIds(List<Integer> pricingTableIds) {
		this.pricingTableIds = pricingTableIds;
	}
	public String getPricingTableNames() {
		return pricingTableNames;
	}
	public void setPricingTableNames(String pricingTableNames) {
		this.pricingTableNames = pricingTableNames;
	}

	
	
}
