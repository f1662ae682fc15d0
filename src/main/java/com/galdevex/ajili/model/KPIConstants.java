/*
 * Format patterns that KPI constants use for numbers, currency, percentages and minutes.
 */
package com.galdevex.ajili.model;

interface KPIConstants {
	String DECIMAL_FORMAT = "#,##0.##";
	String CURRENCY_FORMAT = "'R$' #,##0.00";
	String PERCENT_FORMAT = "#,###.#%";
	String MINUTES_FORMAT = "#,###.#' min'";
}
