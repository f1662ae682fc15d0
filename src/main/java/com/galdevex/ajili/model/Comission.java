/*
 * Holds one commission record keyed by a string id, linking an optional percent value to optional
 * pricing-table, product and user ids. Gson maps each field to the snake_case key in its
 * annotation, and Bean Validation checks the constraints on id only when a validator is run.
 * Equality and hashing cover all five fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class Comission extends MyBatisGeneratedModel {

	@SerializedName("id")
	@ApiModelProperty(required = true, value = "Identificador interno (gerado pelo Orbisys)")
	@NotNull
	@Size(max = 128)
	private String id;

	@SerializedName("percent_value")
	private Double percentValue;

	@SerializedName("pricing_table_id")
	private Integer pricingTableId;

	@SerializedName("product_id")
	private Integer productId;

	@SerializedName("user_id")
	private Integer userId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Comission other = (Comission) obj;
		return !(getId() == null ? other.getId() != null : !getId().equals(other.getId()))
				&& !(getPricingTableId() == null ? other.getPricingTableId() != null : !getPricingTableId().equals(other.getPricingTableId()))
				&& !(getProductId() == null ? other.getProductId() != null : !getProductId().equals(other.getProductId()))
				&& !(getUserId() == null ? other.getUserId() != null : !getUserId().equals(other.getUserId()))
				&& !(getPercentValue() == null ? other.getPercentValue() != null : !getPercentValue().equals(other.getPercentValue()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (getId() == null ? 0 : getId().hashCode());
		result = prime * result + (getPricingTableId() == null ? 0 : getPricingTableId().hashCode());
		result = prime * result + (getProductId() == null ? 0 : getProductId().hashCode());
		result = prime * result + (getUserId() == null ? 0 : getUserId().hashCode());
		result = prime * result + (getPercentValue() == null ? 0 : getPercentValue().hashCode());
		return result;
	}

}
