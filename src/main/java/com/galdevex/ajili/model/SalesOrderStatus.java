package com.galdevex.ajili.model;

import java.io.Serializable;

public class SalesOrderStatus implements Serializable {

	private static final long serialVersionUID = -1476969925260219980L;

	/**
	 * Shared by all instances. Until setup runs, name and description fall back to the id as text.
	 */
	private static SalesOrderStatusTranslator translator;

	private Integer id;


	public SalesOrderStatus() {
	}

	SalesOrderStatus(Integer id) {
		this.id = id;
	}

	public Integer id() {
		return id;
	}

	public String name() {
		// With no translator and a null id this returns the text null.
		return translator == null ? id + "" : translator.getName(this);
	}

	public String description() {
		return translator == null ? id + "" : translator.getDescription(this);
	}

	/**
	 * Set an instance of translator on your initializing code, otherwise the id is returned as name and description.
	 * @param translatorInstance translator used for names and descriptions
	 */
	public static void setup(SalesOrderStatusTranslator translatorInstance) {
		translator = translatorInstance;
	}
	
}
