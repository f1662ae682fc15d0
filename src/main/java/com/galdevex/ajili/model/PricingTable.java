/*
 * Holds one pricing table record with its identifiers, the enabled flag, name and description,
 * discount values, a notification email, two flags and an index price reference. Gson maps each
 * field to the snake_case JSON name in its @SerializedName, Swagger describes the annotated
 * fields, and Bean Validation applies the @NotNull and @Size limits when a validator runs on the
 * object. Getters and setters only read and write the fields. equals and hashCode compare all
 * eleven fields through those getters, so two instances with the same values work as the same key
 * in hash-based collections.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Representa uma tabela de preços do Velis.
 */
public class PricingTable extends MyBatisGeneratedModel implements HasId, HasName {

	/**
	 * Null until assigned. Because equals treats two null ids as matching, two unsaved tables with
	 * otherwise equal fields compare equal.
	 */
	@SerializedName("id") @ApiModelProperty("Identificador interno (gerado pelo Velis)")
	private Integer id;
	
	@SerializedName("id_erp") @ApiModelProperty("Id da tabela de preço no ERP") @Size(max = 48)
	private String idErp;
	
	@SerializedName("enabled") @ApiModelProperty(required = true, value = "Indica se a tabela de preço está ativa no Velis")
	@NotNull
	private Boolean enabled;
	
	@SerializedName("name") @ApiModelProperty(required = true, value="Nome da tabela de preços") @Size(max = 45) @NotNull
	private String name;
	
	@SerializedName("description") @ApiModelProperty("Descrição da tabela de preços") @Size(max = 128)
	private String description;
	
	@SerializedName("discount") @ApiModelProperty("Desconto concedido à pedido utilizando esta tabela de preços")
	private Double discount;
	
	@SerializedName("max_discount") @ApiModelProperty("Desconto máximo que pode ser dado a produtos desta tabela de preços")
	private Double maxDiscount;
	
	@SerializedName("email") @ApiModelProperty("Email para o qual os pedidos criados com esta tabela serão enviados") @Size(max = 512)
	private String email;
	
	@SerializedName("b2b") @NotNull
	private Boolean b2b;
	
	@SerializedName("default_at_customer_creation")
	private Boolean defaultAtCustomerCreation;
	
	/**
	 * Stored as a String of at most 45 characters, not as a number.
	 */
	@SerializedName("index_price") @Size(max=45)
	private String indexPrice;

	@Override 
	public Integer getId() {
		return id;
	}

	@Override 
	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdErp() {
		return idErp;
	}

	public void setIdErp(String idErp) {
		this.idErp = idErp;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@Override 
	public String getName() {
		return name;
	}

	@Override 
	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Double getMaxDiscount() {
		return maxDiscount;
	}

	public void setMaxDiscount(Double maxDiscount) {
		this.maxDiscount = maxDiscount;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public Boolean getB2b() {
		return b2b;
	}

	public void setB2b(Boolean b2b) {
		this.b2b = b2b;
	}
	
	public Boolean getDefaultAtCustomerCreation() {
		return defaultAtCustomerCreation;
	}

	public void setDefaultAtCustomerCreation(Boolean defaultAtCustomerCreation) {
		this.defaultAtCustomerCreation = defaultAtCustomerCreation;
	}
	
	public String getIndexPrice() {
		return indexPrice;
	}

	public void setIndexPrice(String indexPrice) {
		this.indexPrice = indexPrice;
	}

	/**
	 * Checks the fields in declaration order and returns false at the first one that differs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This needs an exact class match, not instanceof. A PricingTableDetail is therefore never
		// equal to a PricingTable with identical fields, which keeps equality symmetric.
		if (getClass() != obj.getClass())
			return false;
		PricingTable other = (PricingTable) obj;
		// Every field uses the same null-safe pattern. Both null counts as a match, only one null
		// fails, and otherwise the value's own equals decides.
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		if (getIdErp() == null) {
			if (other.getIdErp() != null)
				return false;
		} else if (!getIdErp().equals(other.getIdErp()))
			return false;
		if (getEnabled() == null) {
			if (other.getEnabled() != null)
				return false;
		} else if (!getEnabled().equals(other.getEnabled()))
			return false;
		if (getName() == null) {
			if (other.getName() != null)
				return false;
		} else if (!getName().equals(other.getName()))
			return false;
		if (getDescription() == null) {
			if (other.getDescription() != null)
				return false;
		} else if (!getDescription().equals(other.getDescription()))
			return false;
		// Double.equals compares bit patterns, so a discount of 0.0 differs from -0.0, while NaN
		// matches NaN.
		if (getDiscount() == null) {
			if (other.getDiscount() != null)
				return false;
		} else if (!getDiscount().equals(other.getDiscount()))
			return false;
		if (getMaxDiscount() == null) {
			if (other.getMaxDiscount() != null)
				return false;
		} else if (!getMaxDiscount().equals(other.getMaxDiscount()))
			return false;
		if (getEmail() == null) {
			if (other.getEmail() != null)
				return false;
		} else if (!getEmail().equals(other.getEmail()))
			return false;
		if (getB2b() == null) {
			if (other.getB2b() != null)
				return false;
		} else if (!getB2b().equals(other.getB2b()))
			return false;
		if (getDefaultAtCustomerCreation() == null) {
			if (other.getDefaultAtCustomerCreation() != null)
				return false;
		} else if (!getDefaultAtCustomerCreation().equals(other.getDefaultAtCustomerCreation()))
			return false;
		if (getIndexPrice() == null) {
			if (other.getIndexPrice() != null)
				return false;
		} else if (!getIndexPrice().equals(other.getIndexPrice()))
			return false;
		return true;
	}

	/**
	 * Folds the same eleven getters that equals compares, so equal objects hash equally. A null
	 * field adds 0, and a Boolean adds 1231 for true or 1237 for false.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step multiplies the running result by 31 and adds the next field's hash, and the
		// int wraps on overflow. For example, an id of 7 gives 31*1+7=38 before the next field is
		// folded in.
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((getIdErp() == null) ? 0 : getIdErp().hashCode());
		result = prime * result + ((getEnabled() == null) ? 0 : getEnabled().hashCode());
		result = prime * result + ((getName() == null) ? 0 : getName().hashCode());
		result = prime * result + ((getDescription() == null) ? 0 : getDescription().hashCode());
		result = prime * result + ((getDiscount() == null) ? 0 : getDiscount().hashCode());
		result = prime * result + ((getMaxDiscount() == null) ? 0 : getMaxDiscount().hashCode());
		result = prime * result + ((getEmail() == null) ? 0 : getEmail().hashCode());
		result = prime * result + ((getB2b() == null) ? 0 : getB2b().hashCode());
		result = prime * result + ((getDefaultAtCustomerCreation() == null) ? 0 : getDefaultAtCustomerCreation().hashCode());
		result = prime * result + ((getIndexPrice() == null) ? 0 : getIndexPrice().hashCode());
		return result;
	}
}
