/*
 * Lists the sales KPIs. Each constant has a numeric id, an atemporal flag, the direction its goal
 * should move, a display format pattern from KPIConstants and a display position. A static block
 * indexes the constants by id in a Vector so that kpiById can fetch them directly. Names and
 * descriptions come from a KPITranslator, which setup must install before getNome or getDescricao
 * is called; until then translator is null.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Vector;

public enum KPI implements KPIConstants, Serializable {

	VISITAS(1, false, TendenciaMeta.AUMENTAR, DECIMAL_FORMAT, 0),
	VENDAS_TOTAL(7, false, TendenciaMeta.AUMENTAR, CURRENCY_FORMAT, 1),
	PEDIDOS(2, false, TendenciaMeta.AUMENTAR, DECIMAL_FORMAT, 2),
	PEDIDOS_CANCELADOS(3, false, TendenciaMeta.DIMINUIR, DECIMAL_FORMAT, 3),
	POSITIVACAO(5, true, TendenciaMeta.AUMENTAR, PERCENT_FORMAT, 5),
	VISITAS_DURACAO_MEDIA(6, true, TendenciaMeta.MANTER, MINUTES_FORMAT, 6),
	CARTEIRA(11, true, TendenciaMeta.AUMENTAR, DECIMAL_FORMAT, 7),
	NOVOS_CLIENTES(15, false, TendenciaMeta.AUMENTAR, DECIMAL_FORMAT, 8),
	VENDAS_MEDIA(8, true, TendenciaMeta.AUMENTAR, CURRENCY_FORMAT, 12),
	VENDAS_DESCONTO_TOTAL(9, false, TendenciaMeta.DIMINUIR, CURRENCY_FORMAT, 13),
	VENDAS_DESCONTO_MEDIO(10, true, TendenciaMeta.DIMINUIR, CURRENCY_FORMAT, 14),
	COMISSAO(16, false, TendenciaMeta.AUMENTAR, CURRENCY_FORMAT, 15),
	;

	private static final Vector<KPI> kpis = new Vector<KPI>();

	private final int id ;
	private final boolean atemporal ;
	private final TendenciaMeta tendenciaMeta ;
	private final String format ;				  
	private final int position ;

	public enum TendenciaMeta {
		DIMINUIR, MANTER, AUMENTAR ;
		public static double TOLERANCIA = 0.3 ;
	}

	private static KPITranslator translator ;

	static {
		for (KPI kpi : KPI.values()) {
			// Grows the vector so that index id exists, padding new slots with null; the largest
			// id, 16, gives size 17.
			kpis.setSize(Math.max(kpi.id + 1, kpis.size()));
			kpis.set(kpi.id, kpi);
			KPI check = kpiById(kpi.id);
			if (!kpi.equals(check)) {
				String s = "KPI '" + kpi.name() + "' has the same Id of '" + check.name() + "'. FIX!!!" ;
				System.err.println(s);
				throw new IllegalArgumentException(s);
			}
		}
	}

	public static void setup(KPITranslator _translator) {
		translator = _translator ;
	}

	private KPI(int _id, boolean _atemporal, TendenciaMeta _tendenciaMeta, String _format, int _position) {
		id = _id ;
		atemporal = _atemporal ;
		tendenciaMeta = _tendenciaMeta ;
		format = _format ;
		position = _position ;
	}

	public int getId() {
		return id ;
	}
	
	public int getPosition() {
		return  position ;
	}

	public String getNome() {
		return translator.getName(this) ;
	}

	public String getDescricao() {
		return translator.getDescription(this) ;
	}

	public boolean isAtemporal() {
		return atemporal ;
	}

	/**
	 * Returns declaration order, not id or position: VENDAS_TOTAL has id 7 but ordinal 1. An
	 * unused id gives a NullPointerException.
	 */
	public static int ordinalById(Integer kpiId) {
		return kpis.get(kpiId).ordinal();
	}

	/**
	 * Returns null for unused ids such as 4, and throws ArrayIndexOutOfBoundsException for ids
	 * past 16.
	 */
	public static KPI kpiById(int kpiId) {
		return kpis.get(kpiId);
	}

	public String getFormat() {
		return this.format;
	}

	public TendenciaMeta getTendenciaMeta() {
		return this.tendenciaMeta;
	}
	
}
