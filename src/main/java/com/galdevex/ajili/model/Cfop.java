/*
 * Holds a code with its description and an id.
 */
package com.galdevex.ajili.model;

public class Cfop extends MyBatisGeneratedModel implements HasId {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * A String, so a code with leading zeros, such as 0102, keeps them.
	 */
	private String code;
	private String description;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
