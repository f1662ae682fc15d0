/*
 * Holds a chosen freight as a FreightType, a whole Carrier object, a value and an ETA. It declares
 * no equals or hashCode, so instances are compared by identity.
 */
package com.galdevex.ajili.model;

/**
 * Informações do frete
 *
 */
public class FreightInfo {
	private FreightType type;
	private Carrier carrier;
	private Double value;
	private Integer eta;

	public FreightType getType() {
		return type;
	}

	public void setType(FreightType type) {
		this.type = type;
	}

	public Carrier getCarrier() {
		return carrier;
	}

	public void setCarrier(Carrier carrier) {
		this.carrier = carrier;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Integer getEta() {
		return eta;
	}

	public void setEta(Integer eta) {
		this.eta = eta;
	}
}
