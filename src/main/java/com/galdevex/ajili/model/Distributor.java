/*
 * A distributor as just an id and a name, serializable through its base class.
 */
package com.galdevex.ajili.model;

public class Distributor extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;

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

}
