/*
 * Holds one parameter as a string id and a string value; both stay null until set, and nothing
 * here checks or converts either one.
 */
package com.galdevex.ajili.model;

public class ParameterValue extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
