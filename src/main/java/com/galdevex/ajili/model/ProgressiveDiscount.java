/*
 * Describes one progressive discount rule: once a minimum amount, measured in a chosen unit, is
 * reached, a discount percentage applies. The rule can point at a product or a product category,
 * may carry a scope, and lists its pricing tables as one comma-separated string. Gson annotations
 * map the JSON keys, and validation annotations require the id, minimum, unit and percentage.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Classe que representa a tabela de mesmo nome no banco de dados.
 */
public class ProgressiveDiscount extends MyBatisGeneratedModel implements HasId {

    @SerializedName("id")
    @NotNull
    private Integer id;

    @SerializedName("min")
    @NotNull
    @ApiModelProperty(value = "Valor mínimo, na unidade selecionada, a partir do qual o desconto progressivo será ativado ", 
    		required = true)
    private Double min;

    @SerializedName("unit")
    @NotNull
    @ApiModelProperty(value = "Unidade utilizada para o desconto progressivo", 
    	required = true)
    private ProgressiveDiscountUnit unit;

    @SerializedName("scope")
    private ProgressiveDiscountScope scope;

    /**
     * The percentage is stored as given; this class does no range check on it.
     */
    @SerializedName("discount_percentage")
    @NotNull
    @ApiModelProperty(value = "Percentual de desconto a ser aplicado", 
		required = true)
    private Double discountPercentage;

    /**
     * Product and category ids are both optional here, and nothing in this class requires exactly
     * one of them.
     */
    @SerializedName("product_id")
    @ApiModelProperty(value = "Produto associado ao desconto progressivo", 
		required = false)
    private Integer productId;

    @SerializedName("product_category_id")
    @ApiModelProperty(value = "Categoria de produtos associada ao desconto progressivo", 
		required = false)
    private Integer productCategoryId;

    /**
     * Holds comma-separated integer ids, at most 128 characters long. ProgressiveDiscountGrouped
     * splits this string on commas, so "3,7" becomes the ids 3 and 7.
     */
    @SerializedName("pricing_table_ids")
    @Size(max = 128)
    private String pricingTableIds;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Double getMin() {
		return min;
	}

	public void setMin(Double min) {
		this.min = min;
	}

	public ProgressiveDiscountUnit getUnit() {
		return unit;
	}

	public void setUnit(ProgressiveDiscountUnit unit) {
		this.unit = unit;
	}

	public ProgressiveDiscountScope getScope() {
		return scope;
	}

	public void setScope(ProgressiveDiscountScope scope) {
		this.scope = scope;
	}

	public Double getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(Double discountPercentage) {
		this.discountPercentage = discountPercentage;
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

	public String getPricingTableIds() {
		return pricingTableIds;
	}

	public void setPricingTableIds(String pricingTableIds) {
		this.pricingTableIds = pricingTableIds;
	}

	/**
	 * Equality needs the same class and all eight fields equal, with null matching only null. Unit
	 * and scope compare as enum constants, and min and percentage use Double.equals, where NaN
	 * equals NaN and 0.0 differs from -0.0.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProgressiveDiscount other = (ProgressiveDiscount) obj;
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		if (getMin() == null) {
			if (other.getMin() != null)
				return false;
		} else if (!getMin().equals(other.getMin()))
			return false;
		if (getUnit() == null) {
			if (other.getUnit() != null)
				return false;
		} else if (!getUnit().equals(other.getUnit()))
			return false;
		if (getScope() == null) {
			if (other.getScope() != null)
				return false;
		} else if (!getScope().equals(other.getScope()))
			return false;
		if (getDiscountPercentage() == null) {
			if (other.getDiscountPercentage() != null)
				return false;
		} else if (!getDiscountPercentage().equals(other.getDiscountPercentage()))
			return false;
		if (getProductId() == null) {
			if (other.getProductId() != null)
				return false;
		} else if (!getProductId().equals(other.getProductId()))
			return false;
		if (getProductCategoryId() == null) {
			if (other.getProductCategoryId() != null)
				return false;
		} else if (!getProductCategoryId().equals(other.getProductCategoryId()))
			return false;
		if (getPricingTableIds() == null) {
			if (other.getPricingTableIds() != null)
				return false;
		} else if (!getPricingTableIds().equals(other.getPricingTableIds()))
			return false;
		return true;
	}

	/**
	 * Mixes the same eight fields in the same order as equals. Each step multiplies by 31 and adds
	 * the field's hash, or 0 for null, and int overflow simply wraps. With only id 5 set, the
	 * first step gives 31 * 1 + 5 = 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((getMin() == null) ? 0 : getMin().hashCode());
		result = prime * result + ((getUnit() == null) ? 0 : getUnit().hashCode());
		result = prime * result + ((getScope() == null) ? 0 : getScope().hashCode());
		result = prime * result + ((getDiscountPercentage() == null) ? 0 : getDiscountPercentage().hashCode());
		result = prime * result + ((getProductId() == null) ? 0 : getProductId().hashCode());
		result = prime * result + ((getProductCategoryId() == null) ? 0 : getProductCategoryId().hashCode());
		result = prime * result + ((getPricingTableIds() == null) ? 0 : getPricingTableIds().hashCode());
		return result;
	}

    
}
