/*
 * Two ICMS-ST calculation bases, MVA and PMC, each with a public final short name, method label
 * and full description.
 */
package com.galdevex.ajili.model.taxes;

public enum IcmsStType {

	MVA("MVA", "por MVA", "Margem de Valor Agregado"),
	PMC("PMC", "por PMC", "Preço Máximo de Venda ao Consumidor");
	
	public final String name;
	public final String method;
	public final String description;
	
	private IcmsStType(String name, String method, String description) {
		this.name = name;
		this.method = method;
		this.description = description;
	}
}
