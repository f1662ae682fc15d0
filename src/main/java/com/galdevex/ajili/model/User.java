/*
 * Holds one user's id, name, email, phone and role id. The accessors only store and return values,
 * and the class implements HasId and HasName.
 */
package com.galdevex.ajili.model;

public class User extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String email;
	private String phone;
	/**
	 * Raw Integer; UserRole.roleById maps 1, 2 and 3 to its constants and any other value,
	 * including null, to null.
	 */
	private Integer roleId;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

}
