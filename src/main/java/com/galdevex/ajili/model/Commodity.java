/*
 * Enumerates two commodities, each pairing a short code with a display label.
 */
package com.galdevex.ajili.model;

public enum Commodity {

	OZ("OZ", "Ouro"), DOLAR("DLR", "Dolar");

	public final String shortName;
	public final String name;

	private Commodity(String shortName, String name) {
		this.shortName = shortName;
		this.name = name;
	}
}
