/*
 * Holds one postal address with its map position and a contact person, as a serializable bean
 * whose setters store values unchecked. CustomerDetail keeps two of these, one for billing and one
 * for shipping.
 */
package com.galdevex.ajili.model;

public class Address extends MyBatisGeneratedModel {

	/**
	 * Fixed, so serialized copies stay readable across compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String street;
	/**
	 * Text, not a number, so a house number with letters such as 12A fits.
	 */
	private String number;
	private String complement;
	private String district;
	private String city;
	private String state;
	private String country;
	/**
	 * A String, so leading zeros are kept: "01001000" stored as a number would lose its first 0.
	 */
	private String zip;
	/**
	 * Boxed Doubles, so null can mark a missing position apart from a real 0.0.
	 */
	private Double latitude;
	private Double longitude;
	/**
	 * Contact details are stored per address, so billing and shipping addresses can each name a
	 * different person.
	 */
	private String contactName;
	private String contactEmail;
	private String contactPhone;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getComplement() {
		return complement;
	}

	public void setComplement(String complement) {
		this.complement = complement;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

}
