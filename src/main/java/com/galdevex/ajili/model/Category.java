/*
 * A named category with an id, which can point to another category through parentId.
 */
package com.galdevex.ajili.model;

public class Category extends MyBatisGeneratedModel implements HasId, HasName {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * Boxed, so a category can have no parent id at all.
	 */
	private Integer parentId;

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

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

}
