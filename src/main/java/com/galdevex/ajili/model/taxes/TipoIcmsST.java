/*
 * Same two bases as IcmsStType, but carrying only a display label.
 */
package com.galdevex.ajili.model.taxes;

public enum TipoIcmsST {
	POR_MVA("Por MVA"),
	POR_PMC("Por PMC");
	
	private final String label;
	
	private TipoIcmsST(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
}
