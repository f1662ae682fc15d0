/*
 * Supplies display names and descriptions for KPI values; installed through KPI.setup.
 */
package com.galdevex.ajili.model;

public interface KPITranslator {

	public String getName(KPI kpi) ;
	
	public String getDescription(KPI kpi) ;
	
}
