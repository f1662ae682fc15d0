/*
 * One stage of a funnel: the funnel it belongs to, a name, an active flag, a position and a
 * probability. Gson maps the fields by the keys in @SerializedName, and bean validation applies
 * @NotNull and @Size once a validator runs. equals and hashCode cover all six fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Estágio de um funil
 *
 */
public class FunnelStage extends MyBatisGeneratedModel implements HasId, HasName {

	@SerializedName("active")
	@NotNull
	private Boolean active;

	/**
	 * Read and written as funnel_id in JSON, and required once validated.
	 */
	@SerializedName("funnel_id")
	@NotNull
	private Integer funnelId;

	@SerializedName("id")
	private Integer id;

	@SerializedName("name")
	@NotNull
	@Size(max = 250)
	private String name;

	/**
	 * Optional; nothing here keeps positions unique or contiguous within a funnel.
	 */
	@SerializedName("position")
	private Integer position;

	/**
	 * Optional, and its range is not checked here.
	 */
	@SerializedName("probability")
	private Double probability;

	/**
	 * @return the id
	 */
	@Override
	public Integer getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the funnelId
	 */
	public Integer getFunnelId() {
		return this.funnelId;
	}

	/**
	 * @param funnelId the funnelId to set
	 */
	public void setFunnelId(Integer funnelId) {
		this.funnelId = funnelId;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the probability
	 */
	public Double getProbability() {
		return this.probability;
	}

	/**
	 * @param probability the probability to set
	 */
	public void setProbability(Double probability) {
		this.probability = probability;
	}

	/**
	 * @return the active
	 */
	public Boolean getActive() {
		return this.active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(Boolean active) {
		this.active = active;
	}

	/**
	 * @return the position
	 */
	public Integer getPosition() {
		return this.position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(Integer position) {
		this.position = position;
	}

	/**
	 * Equal only when both objects have the same runtime class and all six fields match, with null
	 * matching only null. Two stages that differ only in position are therefore unequal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final FunnelStage other = (FunnelStage) obj;
		if (this.getId() == null ? other.getId() != null : !this.getId().equals(other.getId())) {
			return false;
		}
		if (this.getFunnelId() == null ? other.getFunnelId() != null : !this.getFunnelId().equals(other.getFunnelId())) {
			return false;
		}
		if (this.getName() == null ? other.getName() != null : !this.getName().equals(other.getName())) {
			return false;
		}
		// Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN matches NaN.
		if (this.getProbability() == null ? other.getProbability() != null : !this.getProbability().equals(other.getProbability())) {
			return false;
		}
		if (this.getActive() == null ? other.getActive() != null : !this.getActive().equals(other.getActive())) {
			return false;
		}
		if (this.getPosition() == null ? other.getPosition() != null : !this.getPosition().equals(other.getPosition())) {
			return false;
		}
		return true;
	}

	/**
	 * Combines the same six fields in the same order as equals, with multiplier 31 and null as 0.
	 * Example: with id 1 the hash is 32 after the first step and 992 after a null funnelId. All
	 * fields are mutable, so a stage must not change while it is held in a hash-based set or map.
	 */
	@Override
	public int hashCode() {
		int hash = 1;
		hash = hash * 31 + (this.getId() == null ? 0 : this.getId().hashCode());
		hash = hash * 31 + (this.getFunnelId() == null ? 0 : this.getFunnelId().hashCode());
		hash = hash * 31 + (this.getName() == null ? 0 : this.getName().hashCode());
		hash = hash * 31 + (this.getProbability() == null ? 0 : this.getProbability().hashCode());
		hash = hash * 31 + (this.getActive() == null ? 0 : this.getActive().hashCode());
		hash = hash * 31 + (this.getPosition() == null ? 0 : this.getPosition().hashCode());
		return hash;
	}

}
