/*
 * Lists the two freight terms, CIF and FOB, each with a short name, a long name and a Portuguese
 * description and details. byShortName returns the constant whose shortName matches exactly, case
 * included, and null for null or unknown input. For example "FOB" gives FOB, and "fob" gives null.
 */
package com.galdevex.ajili.model;

	public enum FreightType {
	
		CIF  ("CIF", "Cost, Insuranse and Freight", "Frete por conta do remetente", "A responsabilidade do remetente vai até a entrega da mercadoria em seu destino"),
		FOB  ("FOB", "Free On Board", "Frete por conta do destinatário", "A responsabilidade do embarcador termina no despacho das mercadorias.");

		public final String shortName, longName, description, details; 
		
		private FreightType(String shortName, String longName, String description, String details) {
			
			this.shortName = shortName;
			this.longName = longName;
			this.description = description;
			this.details = details;
		}

		public static FreightType byShortName(final String shortName) {
			
			if (shortName == null)
				return null;
			
			for (FreightType each : FreightType.values()) {
				if ( each.shortName.equals(shortName) )
					return each;
			}
			
			return null;
		}
}
