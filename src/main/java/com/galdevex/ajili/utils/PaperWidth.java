/*
 * Lists the supported paper sizes. Each pairs a width in millimetres, a zoom value and a
 * Portuguese display label, all read back through getters.
 */
package com.galdevex.ajili.utils;

public enum PaperWidth {
	
	  A4 (210, 0.9d, "Papel A4"), 
	  W57 (57, 0.5d, "Papel 57mm (2 polegadas)"), 
	  W80 (80, 0.6d, "Papel 80mm (3 polegadas)"), 
	  W112 (112, 0.7d, "Papel 112mm (4 polegadas)")
	;

	private final Integer widthInMm;
	private final Double zoom;
	private final String description;

	private PaperWidth(Integer widthInMm, Double zoom, String description){
		this.widthInMm = widthInMm;
		this.zoom = zoom;
		this.description = description;
	}

	public Integer getWidthInMm(){
		return this.widthInMm;
	}

	public String getDescription(){
		return this.description;
	}
	
	public Double getZoom(){
		return this.zoom;
	}
}
