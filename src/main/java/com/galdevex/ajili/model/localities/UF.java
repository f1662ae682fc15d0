/*
 * Enumerates the 27 Brazilian federative units, each carrying its two-letter sigla, full name,
 * region and IBGE code, and resolves any of those four values back to a constant through
 * valueById.
 */
package com.galdevex.ajili.model.localities;

public enum UF {

	AC("AC", "Acre", "Norte", 12),
	AL("AL", "Alagoas", "Nordeste", 27),
	AP("AP", "Amapá", "Norte", 16),
	AM("AM", "Amazonas", "Norte", 13),
	BA("BA", "Bahia", "Nordeste", 29),
	CE("CE", "Ceará", "Nordeste", 23),
	DF("DF", "Distrito Federal", "Centro-Oeste", 53),
	ES("ES", "Espírito Santo", "Sudeste", 32),
	GO("GO", "Goiás", "Centro-Oeste", 52),
	MA("MA", "Maranhão", "Nordeste", 21),
	MT("MT", "Mato Grosso", "Centro-Oeste", 51),
	MS("MS", "Mato Grosso do Sul", "Centro-Oeste", 50),
	MG("MG", "Minas Gerais", "Sudeste", 31),
	PA("PA", "Pará", "Norte", 15),
	PB("PB", "Paraíba", "Nordeste", 25),
	PR("PR", "Paraná", "Sul", 41),
	PE("PE", "Pernambuco", "Nordeste", 26),
	PI("PI", "Piauí", "Nordeste", 22),
	RJ("RJ", "Rio de Janeiro", "Sudeste", 33),
	RN("RN", "Rio Grande do Norte", "Nordeste", 24),
	RS("RS", "Rio Grande do Sul", "Sul", 43),
	RO("RO", "Rondônia", "Norte", 11),
	RR("RR", "Roraima", "Norte", 14),
	SC("SC", "Santa Catarina", "Sul", 42),
	SP("SP", "São Paulo", "Sudeste", 35),
	SE("SE", "Sergipe", "Nordeste", 28),
	TO("TO", "Tocantins", "Norte", 17);
	
	public final String sigla;
	public final String name;
	// codigo IBGE
	public final Integer ibgeCode;
	// região em que o estado se localiza ( e.g Norte, Nordeste etc )
	public final String region;
	
	/**
	 * Parameters take the region before the IBGE code, unlike the field declarations, so new
	 * constants must follow the constructor's order.
	 */
	private UF(String sigla, String name, String region, Integer ibgeCode) {
		this.sigla = sigla;
		this.name = name;
		this.region = region;
		this.ibgeCode = ibgeCode;
	}
	
	/**
	 * Scans constants in declaration order and checks sigla, name, region, then IBGE code for
	 * each, returning the first exact, case-sensitive match; a region yields its first listed
	 * state, e.g. "Norte" returns AC, "35" returns SP, and null or unknown input returns null.
	 */
	public static UF valueById(String value) {

		for (UF uf : values()) {
		
			if (uf.sigla.equals(value))
				return uf;
				
			if (uf.name.equals(value))
				return uf;
			
			if (uf.region.equals(value))
				return uf;
			
			if (String.valueOf(uf.ibgeCode).equals(value))
				return uf;
		}
		
		return null;
	}
}
