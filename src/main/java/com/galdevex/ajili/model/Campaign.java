/*
 * A named campaign with a description, its rules and the pricing tables it applies to, as a
 * serializable bean.
 */
package com.galdevex.ajili.model;

public class Campaign extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String description;
	/**
	 * Rules are one String; nothing in this class parses or checks them.
	 */
	private String rules;
	/**
	 * Several table ids packed into one String; any splitting is up to the code that reads it.
	 */
	private String pricingTableIds;
	/**
	 * Boxed, so it may be null when not set, as well as true or false.
	 */
	private Boolean discountsSalesmanBalanceFlex;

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

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getPricingTableIds() {
		return pricingTableIds;
	}

	public void setPricingTableIds(String pricingTableIds) {
		this.pricingTableIds = pricingTableIds;
	}

	public Boolean getDiscountsSalesmanBalanceFlex() {
		return discountsSalesmanBalanceFlex;
	}

	public void setDiscountsSalesmanBalanceFlex(Boolean discountsSalesmanBalanceFlex) {
		this.discountsSalesmanBalanceFlex = discountsSalesmanBalanceFlex;
	}

}
