/*
 * A named customer category with a description, a pricing table id and an enabled flag.
 */
package com.galdevex.ajili.model;

public class CustomerCategory extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String description;
	/**
	 * Stored as an id only; the table itself is not held here.
	 */
	private Integer pricingTableId;
	/**
	 * A boxed Boolean, so it can be true, false, or null when not set.
	 */
	private Boolean enabled;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getPricingTableId() {
		return pricingTableId;
	}

	public void setPricingTableId(Integer pricingTableId) {
		this.pricingTableId = pricingTableId;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

}
