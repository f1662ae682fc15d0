/*
 * Records one commodity value at one time, attributed to a user and identified by an optional
 * integer id exposed through HasId. Commodity, time, user id and value are required by validation,
 * while id may be null. Equality and hashing cover all five fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import javax.validation.constraints.NotNull;

public class CommodityPricing extends MyBatisGeneratedModel implements HasId {

	/**
	 * Gson writes an enum by its constant name by default, so this serializes as OZ or DOLAR
	 * rather than the shortName code.
	 */
	@SerializedName("commodity")
	@NotNull
	private Commodity commodity;

	@SerializedName("id")
	private Integer id;

	@SerializedName("time")
	@NotNull
	private Date time;

	@SerializedName("user_id")
	@NotNull
	private Integer userId;

	@SerializedName("value")
	@NotNull
	private Double value;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Commodity getCommodity() {
		return commodity;
	}

	public void setCommodity(Commodity commodity) {
		this.commodity = commodity;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CommodityPricing other = (CommodityPricing) obj;
		return !(getId() == null ? other.getId() != null : !getId().equals(other.getId()))
				&& !(getTime() == null ? other.getTime() != null : !getTime().equals(other.getTime()))
				&& !(getValue() == null ? other.getValue() != null : !getValue().equals(other.getValue()))
				&& !(getUserId() == null ? other.getUserId() != null : !getUserId().equals(other.getUserId()))
				&& !(getCommodity() == null ? other.getCommodity() != null : !getCommodity().equals(other.getCommodity()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (getId() == null ? 0 : getId().hashCode());
		result = prime * result + (getTime() == null ? 0 : getTime().hashCode());
		result = prime * result + (getValue() == null ? 0 : getValue().hashCode());
		result = prime * result + (getUserId() == null ? 0 : getUserId().hashCode());
		result = prime * result + (getCommodity() == null ? 0 : getCommodity().hashCode());
		return result;
	}


}
