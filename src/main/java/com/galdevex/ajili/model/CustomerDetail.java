/*
 * Holds a customer's record: identity and documents, contact data, credit and payment defaults,
 * pricing and pipeline links, delay figures and two addresses. Every field is a nullable box or
 * reference, set and read through plain accessors with no checks. Customer extends it without
 * adding fields.
 */
package com.galdevex.ajili.model;

public class CustomerDetail extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * federalId, rg, inscricaoEstadual and suframa are all Strings, so formatting characters and
	 * leading zeros are kept as entered.
	 */
	private String federalId;
	private String name;
	private String corporateName;
	private String phone;
	private String fax;
	private String email;
	private String notes;
	private String rg;
	private String filiation;
	private String inscricaoEstadual;
	private String suframa;
	/**
	 * A boxed Double, so null stays distinct from a limit of 0.0; nothing in this class checks it
	 * against anything.
	 */
	private Double creditLimit;
	/**
	 * pricingTableId and the payment ids below hold ids, not the objects they name.
	 */
	private Integer pricingTableId;
	/**
	 * The default payment ids are boxed, so either may be null.
	 */
	private Integer defaultPaymentTermsId;
	private Integer defaultPaymentFormsId;
	private Integer pipelineId;
	/**
	 * A plain Integer code; this class gives its values no names.
	 */
	private Integer status;
	private Integer icmsExceptionId;
	/**
	 * A Float, unlike the Double creditLimit, so it keeps about 7 significant digits: 123.456789
	 * is kept as 123.45679.
	 */
	private Float ponderedAverageDelayValue;
	/**
	 * Has the same Float precision as the average value above.
	 */
	private Float ponderedIndexDelayValue;
	/**
	 * getBillingAddress returns the stored Address itself, so editing that object changes this
	 * customer.
	 */
	private Address billingAddress;
	/**
	 * A separate reference from billingAddress, so the two can be set independently or to one
	 * shared object.
	 */
	private Address shippingAddress;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFederalId() {
		return federalId;
	}

	public void setFederalId(String federalId) {
		this.federalId = federalId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getFiliation() {
		return filiation;
	}

	public void setFiliation(String filiation) {
		this.filiation = filiation;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getSuframa() {
		return suframa;
	}

	public void setSuframa(String suframa) {
		this.suframa = suframa;
	}

	public Double getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(Double creditLimit) {
		this.creditLimit = creditLimit;
	}

	public Integer getPricingTableId() {
		return pricingTableId;
	}

	public void setPricingTableId(Integer pricingTableId) {
		this.pricingTableId = pricingTableId;
	}

	public Integer getDefaultPaymentTermsId() {
		return defaultPaymentTermsId;
	}

	public void setDefaultPaymentTermsId(Integer defaultPaymentTermsId) {
		this.defaultPaymentTermsId = defaultPaymentTermsId;
	}

	public Integer getDefaultPaymentFormsId() {
		return defaultPaymentFormsId;
	}

	public void setDefaultPaymentFormsId(Integer defaultPaymentFormsId) {
		this.defaultPaymentFormsId = defaultPaymentFormsId;
	}

	public Integer getPipelineId() {
		return pipelineId;
	}

	public void setPipelineId(Integer pipelineId) {
		this.pipelineId = pipelineId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getIcmsExceptionId() {
		return icmsExceptionId;
	}

	public void setIcmsExceptionId(Integer icmsExceptionId) {
		this.icmsExceptionId = icmsExceptionId;
	}

	public Float getPonderedAverageDelayValue() {
		return ponderedAverageDelayValue;
	}

	public void setPonderedAverageDelayValue(Float ponderedAverageDelayValue) {
		this.ponderedAverageDelayValue = ponderedAverageDelayValue;
	}

	public Float getPonderedIndexDelayValue() {
		return ponderedIndexDelayValue;
	}

	public void setPonderedIndexDelayValue(Float ponderedIndexDelayValue) {
		this.ponderedIndexDelayValue = ponderedIndexDelayValue;
	}

	public Address getBillingAddress() {
		return billingAddress;
	}

	public void setBillingAddress(Address billingAddress) {
		this.billingAddress = billingAddress;
	}

	public Address getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(Address shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

}
