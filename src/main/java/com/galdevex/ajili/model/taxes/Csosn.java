/*
 * Lists the CSOSN tax situation codes, each constant holding its numeric code, from 101 to 900,
 * and a Portuguese description, both exposed only through getters.
 */
package com.galdevex.ajili.model.taxes;

public enum Csosn {

	SIMPLE_COM_PERMISSAO_CREDITO(101, "Tributada pelo Simples Nacional com permissão de crédito"),
	SIMPLE_SEM_PERMISSAO_CREDITO(102, "Tributada pelo Simples Nacional sem permissão de crédito"),
	ISENCAO_ICMS_FAIXA_RECEITA(103, "Isenção do ICMS no Simples Nacional para faixa de receita bruta"),
	SIMPLES_COM_CREDITO_ICMS_ST(201, "Tributada pelo Simples Nacional com permissão de crédito e com cobrança do ICMS por substituição tributária"),
	SIMPLES_SEM_CREDITO_ICMS_ST(202, "Tributada pelo Simples Nacional sem permissão de crédito e com cobrança do ICMS por substituição tributária"),
	ISENCAO_ICMS_ST_FAIXA_RECEITA(203, "Isenção do ICMS no Simples Nacional para faixa de receita bruta e com cobrança do ICMS por substituição tributária"),
	IMUNE(300, "Imune"),
	NAO_SIMPLES(400, "Não tributada pelo Simples Nacional"),
	ICMS_ANTERIOR(500, "ICMS cobrado anteriormente por substituição tributária (substituído) ou por antecipação"),
	OUTROS(900, "Outros");

	/**
	 * Stored as an Integer; the enum offers no lookup from a code to its constant, so callers must
	 * scan values() and compare with getCode.
	 */
	private final Integer code;
	private final String  name;

	private Csosn(Integer code, String name) {
		this.code = code;
		this.name = name;
	}

	public Integer getCode() {
		return this.code;
	}
	
	public String getName() {
		return this.name;
	}
}
