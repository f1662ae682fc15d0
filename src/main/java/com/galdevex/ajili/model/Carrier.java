/*
 * A carrier with its id, federal id, trade and corporate names and phone numbers.
 */
package com.galdevex.ajili.model;

public class Carrier extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String federalId;
	private String name;
	/**
	 * Kept apart from name, so the two names can differ.
	 */
	private String corporateName;
	/**
	 * All phone numbers go in a single String; no separator is defined here.
	 */
	private String phones;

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

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

}
