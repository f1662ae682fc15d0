/*
 * Lists CST tax situation codes with uppercase Portuguese descriptions, read through getCode and
 * getName; the shape mirrors Csosn, but the codes run from 0 to 90, plus 100 for ESTRANGEIRA.
 */
package com.galdevex.ajili.model.taxes;

public enum Cst {

	TRIBUTADA_INTEGRALMENTE(0, "NACIONAL TRIBUTADA INTEGRALMENTE"),
	TRIBUTADA_COBRANCA_ICMS_ST(10, "NACIONAL TRIBUTADA E COM COBRANCA DO ICMS POR ST"),
	REDUCAO_BASE_CALCULO(20, "NACIONAL COM REDUCAO DE BASE DE CALCULO"),
	ISENTA_NAO_TRIBUTADA_COM_ICMS_ST(30, "NACIONAL ISENTA OU NAO TRIBUTADA E COM COBRANCA DO ICMS POR ST"),
	ISENTA(40, "NACIONAL ISENTA"),
	NAO_TRIBUTADA(41, "NACIONAL NÃO TRIBUTADA"),
	SUSPENSAO(50, "NACIONAL COM SUSPENSAO"),
	COM_DIFERIMENTO(51, "NACIONAL COM DIFERIMENTO"),
	ICMS_ANTERIOR_ST(60, "NACIONAL ICMS COBRADO ANTERIORMENTE POR ST"),
	REDUCAO_BASE_CALCULO_ICMS_ST(70, "NACIONAL COM REDUCAO DE BASE DE CALCULO E COBRANCA DO ICMS POR ST"),
	OUTRAS(90, "NACIONAL OUTRAS"),
	ESTRANGEIRA(100, "ESTRANGEIRA - IMPORTAÇÃO DIRETA - TRIBUTADA INTEGRALMENTE");

	/**
	 * Code 0 is a real value here (TRIBUTADA_INTEGRALMENTE), so a zero must not be treated as
	 * unset.
	 */
	private final Integer code;
	private final String name;
	
	private Cst(Integer code, String name) {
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
