/*
 * Classifies profit margins into four levels, each carrying an id, a display name, a prompt text
 * and a hex color. Two static helpers scan a list of ProfitMargin rows: one picks the row that a
 * percentage falls into, and the other reports whether a row with a smaller id has a margin above
 * the percentage.
 */
package com.galdevex.ajili.model;

import java.util.List;

public class ProfitFlow {

	public enum ProfitMarginType {
		
		PROFIT_MARGIN_EXCELLENT(PROFIT_MARGIN_EXCELLENT_ID, 
					"Excelente",
					"Digite o percentual de margem de lucro para o pedido/item ser considerado EXCELENTE.",
					"#2EB119"),
		PROFIT_MARGIN_IDEAL(PROFIT_MARGIN_IDEAL_ID,
					"Ideal",
					"Digite o percentual de margem de lucro para o pedido/item ser considerado IDEAL.",
					"#2F80ED"),
		PROFIT_MARGIN_REGULAR(PROFIT_MARGIN_REGULAR_ID,
					"Regular",
					"Digite o percentual de margem de lucro para o pedido/item ser considerado REGULAR.",
					"#EB741D"),
		PROFIT_MARGIN_POOR(PROFIT_MARGIN_POOR_ID,
					"Ruim",
					"Pedido / item abaixo deste percentual serão considerados com margem de lucro RUIM.",
					"#FF0000");
		
		
		private final int id;
		private final String name;
		private final String description;
		private final String color;
		
		ProfitMarginType(int id, String name, String description, String color){
			this.id = id;
			this.name = name;
			this.description = description;
			this.color = color;
		}

		/**
		 * Matches on the numeric value, because marginTypeId is unboxed to int before the
		 * comparison. A null id, or an id with no level, gives null: for example, 102 returns
		 * PROFIT_MARGIN_REGULAR and 105 returns null.
		 */
		public static ProfitMarginType profitMarginById(Integer marginTypeId) {
			if (marginTypeId==null) {
				return null;
			}
			for (ProfitMarginType profitMarginType : ProfitMarginType.values()) {
				if (profitMarginType.getId() == marginTypeId)
					return profitMarginType;
			}
			return null;
		}
		
		@Override
		public String toString() {
			return getName();
		}
		
		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getColor() {
			return color;
		}
		
	}
	
	public static final int PROFIT_MARGIN_EXCELLENT_ID = 104;
	public static final int PROFIT_MARGIN_IDEAL_ID = 103;
	public static final int PROFIT_MARGIN_REGULAR_ID = 102;
	public static final int PROFIT_MARGIN_POOR_ID = 101;
	/**
	 * Get a profit margin type (ProfitMargin) based on a given percentage
	 * 
	 * @return profitMargin
	 */
	public static ProfitMargin getProfitMargin(List<ProfitMargin> profitMargins, Double percentage) {
		
		if (profitMargins.isEmpty() || percentage == null)
			return null;
		
		Integer selIdx 	= 0;
		Double	smaller	= new Double(0);
		
		for (int x=0; x < profitMargins.size(); x++ ) {
			
			// Margins are divided by 100 first. With margins 10, 20 and 30 and a percentage of
			// 0.25, indexes 0 and 1 pass, and the last passing index, 1, wins. If none pass, index
			// 0 is returned.
			Double perc = Double.valueOf(profitMargins.get(x).getMargin()/100);
			if (perc < percentage) {
				selIdx=x;
			}
		}
		
		return profitMargins.get(selIdx);
	}

	public static boolean isLower(List<ProfitMargin> profitMargins, ProfitMargin pm, Double percentage) {
		
		Boolean bel = false;
		int myid = pm.getId();
		for (int x=0; x < profitMargins.size(); x++ ) {
			ProfitMargin pmt = profitMargins.get(x);
			// Only rows with a smaller id than pm are checked, and their raw margin is compared
			// with no division by 100.
			if (pmt.getId() < myid) {
				if (pmt.getMargin() > percentage)
					bel = true;
			}
		}
		return bel;
	}
	
	
}
