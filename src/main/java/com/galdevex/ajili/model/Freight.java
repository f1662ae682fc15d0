/*
 * Serializable freight quote: the carrier's id, name, federal id, phone and service, the freight
 * type, an ETA, a value and a pickup flag. equals and hashCode use only six of the nine fields
 * (carrierId, carrierService, freightEta, freightType, freightValue, pickup). Two quotes that
 * differ only in carrier name, phone or federal id are therefore equal.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class Freight implements Serializable {

	private String carrierFederalId;
	private FreightType freightType;
	private Integer freightEta;
	private String carrierName;
	private Double freightValue;
	/**
	 * Boolean rather than boolean, so null is a third state and equals treats it as different from
	 * false.
	 */
	private Boolean pickup;
	private String carrierPhone;
	private Integer carrierId;
	private String carrierService;

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public Double getFreightValue() {
		return freightValue;
	}

	public void setFreightValue(Double freightValue) {
		this.freightValue = freightValue;
	}

	public FreightType getFreightType() {
		return freightType;
	}

	public void setFreightType(FreightType freightType) {
		this.freightType = freightType;
	}

	public Integer getFreightEta() {
		return freightEta;
	}

	public void setFreightEta(Integer freightEta) {
		this.freightEta = freightEta;
	}

	public String getCarrierFederalId() {
		return carrierFederalId;
	}

	public void setCarrierFederalId(String carrierFederalId) {
		this.carrierFederalId = carrierFederalId;
	}

	public Boolean getPickup() {
		return pickup;
	}

	public void setPickup(Boolean pickup) {
		this.pickup = pickup;
	}

	public String getCarrierPhone() {
		return carrierPhone;
	}

	public void setCarrierPhone(String carrierPhone) {
		this.carrierPhone = carrierPhone;
	}

	public Integer getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(Integer carrierId) {
		this.carrierId = carrierId;
	}

	public String getCarrierService() {
		return carrierService;
	}

	public void setCarrierService(String carrierService) {
		this.carrierService = carrierService;
	}

	/**
	 * Combines the same six fields that equals compares, with multiplier 31 and null as 0; leaving
	 * out name, phone and federal id keeps the hash consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((carrierId == null) ? 0 : carrierId.hashCode());
		result = prime * result + ((carrierService == null) ? 0 : carrierService.hashCode());
		result = prime * result + ((freightEta == null) ? 0 : freightEta.hashCode());
		result = prime * result + ((freightType == null) ? 0 : freightType.hashCode());
		result = prime * result + ((freightValue == null) ? 0 : freightValue.hashCode());
		result = prime * result + ((pickup == null) ? 0 : pickup.hashCode());
		return result;
	}

	/**
	 * Requires the same runtime class, then compares the six hashed fields in turn and returns
	 * false at the first mismatch.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Freight other = (Freight) obj;
		// A null field matches only a null field; otherwise the field's own equals decides.
		if (carrierId == null) {
			if (other.carrierId != null)
				return false;
		} else if (!carrierId.equals(other.carrierId))
			return false;
		if (carrierService == null) {
			if (other.carrierService != null)
				return false;
		} else if (!carrierService.equals(other.carrierService))
			return false;
		if (freightEta == null) {
			if (other.freightEta != null)
				return false;
		} else if (!freightEta.equals(other.freightEta))
			return false;
		if (freightType == null) {
			if (other.freightType != null)
				return false;
		} else if (!freightType.equals(other.freightType))
			return false;
		// Double.equals compares bit patterns, so 0.0 and -0.0 count as different values.
		if (freightValue == null) {
			if (other.freightValue != null)
				return false;
		} else if (!freightValue.equals(other.freightValue))
			return false;
		if (pickup == null) {
			if (other.pickup != null)
				return false;
		} else if (!pickup.equals(other.pickup))
			return false;
		return true;
	}

}
