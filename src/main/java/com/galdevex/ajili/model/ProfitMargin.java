/*
 * Holds one configured profit margin row: its id, margin value and margin type number. Gson
 * annotations give the JSON names, and bean-validation constraints require the id and the type.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;

public class ProfitMargin extends MyBatisGeneratedModel implements HasId {

    @SerializedName("id")
    @NotNull
    private Integer id;

    @SerializedName("margin")
    private Double margin;

    @NotNull
    @SerializedName("margin_type")
    private Integer marginType;
    
	@Override
	public Integer getId() {
		return id;
	}
	@Override
	public void setId(Integer id) {
		this.id = id;
	}
	public Double getMargin() {
		return margin;
	}
	public void setMargin(Double margin) {
		this.margin = margin;
	}
	public Integer getMarginType() {
		return marginType;
	}
	public void setMarginType(Integer marginType) {
		this.marginType = marginType;
	}
	/**
	 * Two rows are equal only when they are the same class and their id, margin and type all
	 * match, with null matching only null. Double equality treats NaN as equal to NaN and 0.0 as
	 * different from -0.0.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProfitMargin other = (ProfitMargin) obj;
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		if (getMargin() == null) {
			if (other.getMargin() != null)
				return false;
		} else if (!getMargin().equals(other.getMargin()))
			return false;
		if (getMarginType() == null) {
			if (other.getMarginType() != null)
				return false;
		} else if (!getMarginType().equals(other.getMarginType()))
			return false;
		return true;
	}
	/**
	 * Hashes the same three fields as equals, so equal rows give equal hashes; a null field adds
	 * 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((getMargin() == null) ? 0 : getMargin().hashCode());
		result = prime * result + ((getMarginType() == null) ? 0 : getMarginType().hashCode());
		return result;
	}
    
}
