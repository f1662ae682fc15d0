/*
 * Describes one extra field attached to an entity kind: its API name, display label, value type,
 * whether it is required or enabled, numeric bounds, allowed options and which profiles may see or
 * edit it. Gson reads and writes the fields under the keys in @SerializedName, and bean validation
 * enforces the @NotNull and @Size limits when a validator runs. equals and hashCode compare all
 * thirteen fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Fulfils HasId and HasName through getId/setId and getName/setName.
 */
public class ExtraMetadata extends MyBatisGeneratedModel implements HasId, HasName {
	@SerializedName("description")
	@ApiModelProperty(required = true,value = "descrição do campo adicional ")
	@NotNull
	@Size(max = 255)
	private String description;

	/**
	 * editors and viewers are single strings of up to 255 characters; this class does not parse or
	 * check what profiles they list.
	 */
	@SerializedName("editors")
	@ApiModelProperty(value = "Indica quais perfis podem editar o campo adicional")
	@Size(max = 255)
	private String editors;

	@SerializedName("enabled")
	@ApiModelProperty(required = true, value = "Indica se o campo extra está ativo ou não")
	@NotNull
	private Boolean enabled;

	/**
	 * Binds the field to one Entity constant; a null value only fails once bean validation runs,
	 * not in setEntity.
	 */
	@SerializedName("entity")
	@ApiModelProperty(required = true, value = "Entidade que possui o campo adicional em questão")
	@NotNull
	private Entity entity;

	@SerializedName("id")
	@ApiModelProperty(value = "ID do campo adicional")
	private Integer id;

	@SerializedName("label")
	@ApiModelProperty(required = true, value = "Nome do campo adicional que será apresentado aos usuário na interface")
	@NotNull
	@Size(max = 48)
	private String label;

	/**
	 * min and max are both optional, and nothing here checks that min is at most max or that type
	 * is numeric.
	 */
	@SerializedName("max")
	@ApiModelProperty(value = "Indica o valor máximo para o campo adicional caso seja um número")
	private Double max;

	@SerializedName("min")
	@ApiModelProperty(value = "Indica o valor mínimo para o campo adicional caso seja um número")
	private Double min;

	@SerializedName("name")
	@ApiModelProperty(required = true, value = "Nome do campo adicional a ser utilizado na API")
	@NotNull
	@Size(max = 48)
	private String name;

	/**
	 * All allowed values sit in one string of up to 65535 characters; nothing here parses or
	 * checks it.
	 */
	@SerializedName("options")
	@ApiModelProperty(value = "Indica os possíveis valores que o campo adicional pode receber")
	@Size(max = 65535)
	private String options;

	@SerializedName("required")
	@ApiModelProperty(required = true, value = "Indica se o campo adicional é obrigatório")
	@NotNull
	private Boolean required;

	/**
	 * Selects the ExtraFieldType, which fixes the Java class and column type used for this field's
	 * values.
	 */
	@SerializedName("type")
	@ApiModelProperty(required = true, value = "Tipo do campo adicional (inteiro, texto, etc)")
	@NotNull
	private ExtraFieldType type;

	@SerializedName("viewers")
	@ApiModelProperty(value = "Indica quais perfis podem visualizar o campo adicional")
	@Size(max = 255)
	private String viewers;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ExtraFieldType getType() {
		return type;
	}

	public void setType(ExtraFieldType type) {
		this.type = type;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public String getViewers() {
		return viewers;
	}

	public void setViewers(String viewers) {
		this.viewers = viewers;
	}

	public String getEditors() {
		return editors;
	}

	public void setEditors(String editors) {
		this.editors = editors;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public Double getMin() {
		return min;
	}

	public void setMin(Double min) {
		this.min = min;
	}

	public Double getMax() {
		return max;
	}

	public void setMax(Double max) {
		this.max = max;
	}

	/**
	 * Equal only when both objects have the same runtime class and every one of the thirteen
	 * fields matches, with null matching only null. Two records with the same id but different
	 * labels are therefore unequal, and a subclass instance never equals a plain ExtraMetadata.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;
		ExtraMetadata otherItem = (ExtraMetadata) other;
		// Each check has the same shape: if this side is null, the pair differs when the other
		// side is not null; otherwise the field's own equals decides.
		if (getId() == null ? otherItem.getId() != null : !getId().equals(otherItem.getId()))
			return false;
		if (getEntity() == null ? otherItem.getEntity() != null : !getEntity().equals(otherItem.getEntity()))
			return false;
		if (getName() == null ? otherItem.getName() != null : !getName().equals(otherItem.getName()))
			return false;
		if (getLabel() == null ? otherItem.getLabel() != null : !getLabel().equals(otherItem.getLabel()))
			return false;
		if (getDescription() == null ? otherItem.getDescription() != null
				: !getDescription().equals(otherItem.getDescription()))
			return false;
		if (getType() == null ? otherItem.getType() != null : !getType().equals(otherItem.getType()))
			return false;
		if (getEnabled() == null ? otherItem.getEnabled() != null : !getEnabled().equals(otherItem.getEnabled()))
			return false;
		if (getRequired() == null ? otherItem.getRequired() != null : !getRequired().equals(otherItem.getRequired()))
			return false;
		if (getViewers() == null ? otherItem.getViewers() != null : !getViewers().equals(otherItem.getViewers()))
			return false;
		if (getEditors() == null ? otherItem.getEditors() != null : !getEditors().equals(otherItem.getEditors()))
			return false;
		if (getOptions() == null ? otherItem.getOptions() != null : !getOptions().equals(otherItem.getOptions()))
			return false;
		// Double.equals compares bit patterns, so 0.0 and -0.0 differ here, while NaN matches NaN.
		if (getMin() == null ? otherItem.getMin() != null : !getMin().equals(otherItem.getMin()))
			return false;
		if (getMax() == null ? otherItem.getMax() != null : !getMax().equals(otherItem.getMax()))
			return false;
		return true;
	}

	/**
	 * Folds the same thirteen fields in the same order as equals, multiplying by 31 each step and
	 * counting null as 0, so equal objects get equal hashes. Example: with a null id the result is
	 * 31 after the first step and 961 after a null entity. Every field is mutable, so changing
	 * one, the id included, changes the hash of an object already held in a HashSet or used as a
	 * HashMap key.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = result * 31 + (getId() == null ? 0 : getId().hashCode());
		result = result * 31 + (getEntity() == null ? 0 : getEntity().hashCode());
		result = result * 31 + (getName() == null ? 0 : getName().hashCode());
		result = result * 31 + (getLabel() == null ? 0 : getLabel().hashCode());
		result = result * 31 + (getDescription() == null ? 0 : getDescription().hashCode());
		result = result * 31 + (getType() == null ? 0 : getType().hashCode());
		result = result * 31 + (getEnabled() == null ? 0 : getEnabled().hashCode());
		result = result * 31 + (getRequired() == null ? 0 : getRequired().hashCode());
		result = result * 31 + (getViewers() == null ? 0 : getViewers().hashCode());
		result = result * 31 + (getEditors() == null ? 0 : getEditors().hashCode());
		result = result * 31 + (getOptions() == null ? 0 : getOptions().hashCode());
		result = result * 31 + (getMin() == null ? 0 : getMin().hashCode());
		result = result * 31 + (getMax() == null ? 0 : getMax().hashCode());
		return result;
	}
}
