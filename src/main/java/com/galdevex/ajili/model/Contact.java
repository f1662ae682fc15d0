/*
 * A person at a customer, with name, title, phone, email and notes. The contact is tied to the
 * customer by customerId, an id rather than an object reference.
 */
package com.galdevex.ajili.model;

public class Contact extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Only the id is stored, so reaching the customer itself needs a separate lookup.
	 */
	private Integer customerId;
	private String name;
	private String title;
	private String phone;
	private String email;
	/**
	 * Free text, with no length or format check.
	 */
	private String notes;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

}
