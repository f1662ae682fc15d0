/*
 * Holds id, name and email only, the same three fields User has. It implements Serializable
 * directly, and no code here links it to User.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class UserBasic implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String email;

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

}
