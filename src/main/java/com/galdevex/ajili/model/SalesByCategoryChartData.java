/*
 * Holds one row of sales chart data per product category: the volume and value sold, the category
 * id and name, and a parent id.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class SalesByCategoryChartData implements Serializable{

	/**
	 * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 2635120060538363435L;
	
	/**
	 * Volume and value are boxed Doubles, so a missing amount reads as null, not 0.
	 */
	private Double volume;
	private Double valueSold;
	private Integer categoryId;
	private String categoryName;
	private Integer parentId;
	
	
	public Integer getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public Double getValueSold() {
		return valueSold;
	}
	public void setValueSold(Double valueSold) {
		this.valueSold = valueSold;
	}
	public Integer getParentId() {
		return parentId;
	}
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}
	
	public Double getVolume() {
		return volume;
	}
	public void setVoume(Double volume) {
		this.volume = volume;
	}
	
}
