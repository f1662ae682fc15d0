/*
 * String constants for four .xls export names and the splitAddress parameter, grouped in an
 * interface so implementers and callers share them.
 */
package com.galdevex.ajili.shared;

public interface ExportConstants {

	public final static String EXPORT_PRICING_TABLES_URL = "pricing_tables.xls";
	public final static String EXPORT_PRODUCTS_URL = "products.xls";
	public final static String EXPORT_TABLES_URL = "tables.xls";
	public final static String EXPORT_EMAILS_URL = "mailing.xls";
	
	public final static String EXPORT_TABLES_SPLIT_ADDRESS_PARAM = "splitAddress";
}
