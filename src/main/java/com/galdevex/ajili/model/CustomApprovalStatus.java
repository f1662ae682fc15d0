/*
 * Defines a named approval status, exposed through HasId and HasName, with an active flag, an
 * optional numeric status id and an optional idErp string. Validation requires active and name,
 * while id, statusId and idErp may be null. Equality and hashing cover all five fields.
 */
package com.galdevex.ajili.model;

import com.google.gson.annotations.SerializedName;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class CustomApprovalStatus extends MyBatisGeneratedModel implements HasId, HasName {

	@SerializedName("active")
	@NotNull
	private Boolean active;

	@SerializedName("id")
	private Integer id;

	@SerializedName("id_erp")
	@Size(max = 128)
	private String idErp;

	/**
	 * Both constraints apply: a null name, or one longer than 256 characters, fails validation.
	 */
	@SerializedName("name")
	@NotNull
	@Size(max = 256)
	private String name;

	@SerializedName("status_id")
	private Integer statusId;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
	}

	public String getIdErp() {
		return idErp;
	}

	public void setIdErp(String idErp) {
		this.idErp = idErp;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CustomApprovalStatus other = (CustomApprovalStatus) obj;
		return !(getId() == null ? other.getId() != null : !getId().equals(other.getId()))
				&& !(getName() == null ? other.getName() != null : !getName().equals(other.getName()))
				&& !(getStatusId() == null ? other.getStatusId() != null : !getStatusId().equals(other.getStatusId()))
				&& !(getIdErp() == null ? other.getIdErp() != null : !getIdErp().equals(other.getIdErp()))
				&& !(getActive() == null ? other.getActive() != null : !getActive().equals(other.getActive()));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (getId() == null ? 0 : getId().hashCode());
		result = prime * result + (getName() == null ? 0 : getName().hashCode());
		result = prime * result + (getStatusId() == null ? 0 : getStatusId().hashCode());
		result = prime * result + (getIdErp() == null ? 0 : getIdErp().hashCode());
		result = prime * result + (getActive() == null ? 0 : getActive().hashCode());
		return result;
	}

}
