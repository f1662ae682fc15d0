/*
 * Carries a dated, attributed set of commission values: a required start time and updating user
 * id, an optional expiration time, and optional percent, pricing-table, product and user values.
 * It has no id of its own, so equality and hashing rest on all seven value fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import javax.validation.constraints.NotNull;

public class ComissionUpdate extends MyBatisGeneratedModel {

	@SerializedName("expiration_time")
	private Date expirationTime;

	@SerializedName("percent_value")
	private Double percentValue;

	@SerializedName("pricing_table_id")
	private Integer pricingTableId;

	@SerializedName("product_id")
	private Integer productId;

	/**
	 * Required by Bean Validation along with updatedByUserId; the remaining five fields may be
	 * null.
	 */
	@SerializedName("start_time")
	@NotNull
	private Date startTime;

	@SerializedName("updated_by_user_id")
	@NotNull
	private Integer updatedByUserId;

	@SerializedName("user_id")
	private Integer userId;

	public Integer getPricingTableId() {
		return pricingTableId;
	}

	public void setPricingTableId(Integer pricingTableId) {
		this.pricingTableId = pricingTableId;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Double getPercentValue() {
		return percentValue;
	}

	public void setPercentValue(Double percentValue) {
		this.percentValue = percentValue;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(Date expirationTime) {
		this.expirationTime = expirationTime;
	}

	public Integer getUpdatedByUserId() {
		return updatedByUserId;
	}

	public void setUpdatedByUserId(Integer updatedByUserId) {
		this.updatedByUserId = updatedByUserId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ComissionUpdate other = (ComissionUpdate) obj;
		return !(getPricingTableId() == null ? other.getPricingTableId() != null : !getPricingTableId().equals(other.getPricingTableId()))
				&& !(getProductId() == null ? other.getProductId() != null : !getProductId().equals(other.getProductId()))
				&& !(getUserId() == null ? other.getUserId() != null : !getUserId().equals(other.getUserId()))
				&& !(getPercentValue() == null ? other.getPercentValue() != null : !getPercentValue().equals(other.getPercentValue()))
				&& !(getStartTime() == null ? other.getStartTime() != null : !getStartTime().equals(other.getStartTime()))
				&& !(getExpirationTime() == null ? other.getExpirationTime() != null : !getExpirationTime().equals(other.getExpirationTime()))
				&& !(getUpdatedByUserId() == null ? other.getUpdatedByUserId() != null : !getUpdatedByUserId().equals(other.getUpdatedByUserId()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (getPricingTableId() == null ? 0 : getPricingTableId().hashCode());
		result = prime * result + (getProductId() == null ? 0 : getProductId().hashCode());
		result = prime * result + (getUserId() == null ? 0 : getUserId().hashCode());
		result = prime * result + (getPercentValue() == null ? 0 : getPercentValue().hashCode());
		result = prime * result + (getStartTime() == null ? 0 : getStartTime().hashCode());
		result = prime * result + (getExpirationTime() == null ? 0 : getExpirationTime().hashCode());
		result = prime * result + (getUpdatedByUserId() == null ? 0 : getUpdatedByUserId().hashCode());
		return result;
	}

}
