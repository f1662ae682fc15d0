/*
 * Lists the value types an extra field can have, each pairing a Portuguese label and description
 * for the UI with the Java class that holds its value and a database column type.
 */
package com.galdevex.ajili.model;

import java.util.Date;

public enum ExtraFieldType {
	TEXT("Texto", "Texto até 255 caracteres", String.class, "TINYTEXT"),
	TEXT_LONG("Texto longo", "Texto maior que 255 caracteres", String.class, "TEXT"),
	INTEGER("Inteiro", "Número inteiro", Integer.class, "INTEGER"),
	DOUBLE("Decimal", "Número decimal", Double.class, "DOUBLE"),
	BOOLEAN("Booleano", "Booleano (verdadeiro/falso)", Boolean.class, "BOOLEAN"),
	/**
	 * DATE and DATETIME both hold a java.util.Date and differ only in their column type.
	 */
	DATE("Data", "Data (sem horário)", Date.class, "DATE"),
	DATETIME("Data e hora", "Data e hora", Date.class, "DATETIME"),
	/**
	 * JSON values are kept as a String in a TEXT column, the same storage as TEXT_LONG.
	 */
	JSON("JSON", "Objeto JSON", String.class, "TEXT")
	;

	public final String label;
	public final String description;
	public final Class<?> javaType;
	public final String databaseType;

	private ExtraFieldType(String label, String description, Class<?> javaType, String databaseType) {

		this.label = label;
		this.description = description;
		this.javaType = javaType;
		this.databaseType = databaseType;
	}

}
