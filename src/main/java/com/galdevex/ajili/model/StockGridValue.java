/*
 * Holds one value of a stock grid: its own id, the id of its grid and the value text. It
 * implements HasId.
 */
package com.galdevex.ajili.model;

public class StockGridValue extends MyBatisGeneratedModel implements HasId {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * A bare Integer reference to the grid, not an object; nothing here checks that the grid
	 * exists.
	 */
	private Integer stockGridId;
	private String value;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getStockGridId() {
		return stockGridId;
	}

	public void setStockGridId(Integer stockGridId) {
		this.stockGridId = stockGridId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
