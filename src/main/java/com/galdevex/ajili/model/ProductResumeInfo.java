/*
 * Holds a flat, serializable summary of one product, made only of plain fields. No field is
 * derived from another here. An instance is built empty, with only an id and a name, or through
 * the long positional constructor, and setters fill in the rest.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class ProductResumeInfo implements Serializable {
	
	private Integer productId;
	private String productBarcode;
	private String productNcm;
	private Integer firstImageId;
	private String firstImageUrl;
	private String productCode;
	/**
	 * Category names and ids are kept as the raw strings given; unlike ProductInfo, nothing here
	 * parses them into lists.
	 */
	private String categoriesName;
	private String categoriesIds;
	private String productName;
	private String productUnit;
	private Double price;
	private Double promotionalPrice;
	private Double stock;
	private Boolean active;
	private Integer stockGrid1Id;
	private String stockGrid1Name;
	private Integer stockGrid2Id;
	private String stockGrid2Name;
	private String salesNote;
	
	/**
	 * Leaves every field null until a setter fills it.
	 */
	public ProductResumeInfo() {
		super();
	}
	
	/**
	 * Fills only the id and the name; everything else, prices and stock included, stays null.
	 */
	public ProductResumeInfo(Integer productId, String productName) {
		super();
		this.productId = productId;
		this.productName = productName;
	}
	
	/**
	 * Arguments are positional and several share a type, so swapping them still compiles. That
	 * holds for price, promotionalPrice and stock (all Double) and for productCode,
	 * categoriesName, categoriesIds, productName and productUnit (all String). Barcode, NCM and
	 * the stock-grid ids and names are not parameters and stay null.
	 */
	public ProductResumeInfo(Integer productId, Integer firstImageId, String firstImageUrl, String productCode,
			String categoriesName, String categoriesIds, String productName, String productUnit, Double price, Double promotionalPrice, Double stock, Boolean active, String salesNote) {
		super();
		this.productId = productId;
		this.firstImageId = firstImageId;
		this.firstImageUrl = firstImageUrl;
		this.productCode = productCode;
		this.categoriesName = categoriesName;
		this.categoriesIds = categoriesIds;
		this.productName = productName;
		this.productUnit = productUnit;
		this.price = price;
		this.promotionalPrice = promotionalPrice;
		this.stock = stock;
		this.active = active;
		this.salesNote = salesNote;
	}
	
	public Integer getProductId() {
		return productId;
	}
	
	public void setProductId(Integer productId) {
		this.productId = productId;
	}
	
	public Integer getFirstImageId() {
		return firstImageId;
	}
	
	public void setFirstImageId(Integer firstImageId) {
		this.firstImageId = firstImageId;
	}
	
	public String getFirstImageUrl() {
		return firstImageUrl;
	}
	
	public void setFirstImageUrl(String firstImageUrl) {
		this.firstImageUrl = firstImageUrl;
	}
	
	public String getProductCode() {
		return productCode;
	}
	
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	public String getCategoriesName() {
		return categoriesName;
	}
	
	public void setCategoriesName(String categoriesName) {
		this.categoriesName = categoriesName;
	}
	
	public String getCategoriesIds() {
		return categoriesIds;
	}
	
	public void setCategoriesIds(String categoriesIds) {
		this.categoriesIds = categoriesIds;
	}
	
	public String getProductName() {
		return productName;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
	}
	
	public String getProductUnit() {
		return productUnit;
	}
	
	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}
	
	public Double getPrice() {
		return price;
	}
	
	public void setPrice(Double price) {
		this.price = price;
	}
	
	public Double getPromotionalPrice() {
		return promotionalPrice;
	}
	
	public void setPromotionalPrice(Double promotionalPrice) {
		this.promotionalPrice = promotionalPrice;
	}
	
	public Double getStock() {
		return stock;
	}
	
	public void setStock(Double stock) {
		this.stock = stock;
	}

	/**
	 * Returns the boxed Boolean, which is null when active was never set, so unboxing it in a
	 * condition throws NullPointerException.
	 */
	public Boolean isActive() {
		return active;
	}
	
	public void setActive(Boolean active) {
		this.active = active;
	}
	

	public String getProductNcm() {
		return productNcm;
	}

	public void setProductNcm(String productNcm) {
		this.productNcm = productNcm;
	}

	
	public String getSalesNote() {
		return salesNote;
	}

	public void setSalesNote(String salesNote) {
		this.salesNote = salesNote;
	}

	public String getProductBarcode() {
		return productBarcode;
	}

	public void setProductBarcode(String productBarcode) {
		this.productBarcode = productBarcode;
	}

	/**
	 * Each grid id and its name have separate setters, so nothing here keeps an id matched to its
	 * name.
	 */
	public Integer getStockGrid1Id() {
		return stockGrid1Id;
	}

	public void setStockGrid1Id(Integer stockGrid1Id) {
		this.stockGrid1Id = stockGrid1Id;
	}

	public String getStockGrid1Name() {
		return stockGrid1Name;
	}

	public void setStockGrid1Name(String stockGrid1Name) {
		this.stockGrid1Name = stockGrid1Name;
	}

	public Integer getStockGrid2Id() {
		return stockGrid2Id;
	}

	public void setStockGrid2Id(Integer stockGrid2Id) {
		this.stockGrid2Id = stockGrid2Id;
	}

	public String getStockGrid2Name() {
		return stockGrid2Name;
	}

	public void setStockGrid2Name(String stockGrid2Name) {
		this.stockGrid2Name = stockGrid2Name;
	}

}
