/*
 * Resolves display names and descriptions for a SalesOrderStatus once installed through
 * SalesOrderStatus.setup.
 */
package com.galdevex.ajili.model;

public interface SalesOrderStatusTranslator {

	public String getName(SalesOrderStatus salesOrderStatus);
	
	public String getDescription(SalesOrderStatus salesOrderStatus);
	
}
