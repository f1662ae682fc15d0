/*
 * A named reason with an id and an active flag; active is boxed, so it may be null.
 */
package com.galdevex.ajili.model;

public class NoSalesReason extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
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

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

}
