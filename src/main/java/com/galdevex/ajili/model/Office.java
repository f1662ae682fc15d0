/*
 * Holds an office's identity, contact, address, tax registration and map data as flat fields with
 * plain accessors. Unlike CustomerDetail, it keeps its address inline as separate Strings rather
 * than in an Address object. Code that takes an Address therefore cannot take an Office directly.
 */
package com.galdevex.ajili.model;

public class Office extends Company {

	private Integer id;
	private String name;
	private String logo;
	private String phone;
	/**
	 * phone2 is a second number in its own field, so each phone field holds one free-text number.
	 */
	private String phone2;
	private String email;
	/**
	 * The address parts are separate Strings; addressNumber and addressZip are text, so values
	 * like 12A or leading zeros keep their form.
	 */
	private String addressStreet;
	private String addressNumber;
	private String addressComplement;
	private String addressDistrict;
	private String addressCity;
	private String addressState;
	private String addressZip;
	private String addressCountry;
	/**
	 * Sits beside name, so the two names can differ.
	 */
	private String corporateName;
	/**
	 * federalId and the three inscricao fields are Strings, so punctuation and leading zeros stay
	 * as entered.
	 */
	private String federalId;
	private String inscricaoMunicipal;
	private String inscricaoEstadual;
	/**
	 * Its getter and setter use this name as it stands, so renaming the field changes both
	 * accessor names.
	 */
	private String inscricaoEstaduaoSubstituto;
	/**
	 * Boxed Doubles, so null can mark an office with no known position, apart from 0.0, 0.0.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * crtId and cnaeId are ids only; the records they name are not held here.
	 */
	private Integer crtId;
	private Integer cnaeId;
	/**
	 * A plain Integer code whose values this class does not name.
	 */
	private Integer status;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddressStreet() {
		return addressStreet;
	}

	public void setAddressStreet(String addressStreet) {
		this.addressStreet = addressStreet;
	}

	public String getAddressNumber() {
		return addressNumber;
	}

	public void setAddressNumber(String addressNumber) {
		this.addressNumber = addressNumber;
	}

	public String getAddressComplement() {
		return addressComplement;
	}

	public void setAddressComplement(String addressComplement) {
		this.addressComplement = addressComplement;
	}

	public String getAddressDistrict() {
		return addressDistrict;
	}

	public void setAddressDistrict(String addressDistrict) {
		this.addressDistrict = addressDistrict;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public String getAddressState() {
		return addressState;
	}

	public void setAddressState(String addressState) {
		this.addressState = addressState;
	}

	public String getAddressZip() {
		return addressZip;
	}

	public void setAddressZip(String addressZip) {
		this.addressZip = addressZip;
	}

	public String getAddressCountry() {
		return addressCountry;
	}

	public void setAddressCountry(String addressCountry) {
		this.addressCountry = addressCountry;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public String getFederalId() {
		return federalId;
	}

	public void setFederalId(String federalId) {
		this.federalId = federalId;
	}

	public String getInscricaoMunicipal() {
		return inscricaoMunicipal;
	}

	public void setInscricaoMunicipal(String inscricaoMunicipal) {
		this.inscricaoMunicipal = inscricaoMunicipal;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getInscricaoEstaduaoSubstituto() {
		return inscricaoEstaduaoSubstituto;
	}

	public void setInscricaoEstaduaoSubstituto(String inscricaoEstaduaoSubstituto) {
		this.inscricaoEstaduaoSubstituto = inscricaoEstaduaoSubstituto;
	}

	public Double getLatitude() {
		return latitude;
	}

	/**
	 * Stored as given with no range check, so 91.0 is accepted.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Integer getCrtId() {
		return crtId;
	}

	public void setCrtId(Integer crtId) {
		this.crtId = crtId;
	}

	public Integer getCnaeId() {
		return cnaeId;
	}

	public void setCnaeId(Integer cnaeId) {
		this.cnaeId = cnaeId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
