/*
 * Describes one payment form: an integer id, a name, a minimum value and three on/off flags. Every
 * accessor only stores or returns its field, and nothing ties the flags to each other or to the
 * minimum. It implements HasId and HasName.
 */
package com.galdevex.ajili.model;

public class PaymentForms extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * Held as a boxed Double, so null (never set) is kept apart from an explicit 0.
	 */
	private Double minValue;
	/**
	 * The Boolean flags here can be null as well as true or false, so code that unboxes them must
	 * handle null first.
	 */
	private Boolean enableOrderCreditLimit;
	private Boolean consumeCreditLimit;
	private Boolean active;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Boolean getEnableOrderCreditLimit() {
		return enableOrderCreditLimit;
	}

	public void setEnableOrderCreditLimit(Boolean enableOrderCreditLimit) {
		this.enableOrderCreditLimit = enableOrderCreditLimit;
	}

	public Boolean getConsumeCreditLimit() {
		return consumeCreditLimit;
	}

	public void setConsumeCreditLimit(Boolean consumeCreditLimit) {
		this.consumeCreditLimit = consumeCreditLimit;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

}
