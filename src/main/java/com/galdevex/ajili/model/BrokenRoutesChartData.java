package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A date with two counts. The Integer fields stay null until set, so check them before unboxing.
 */
public class BrokenRoutesChartData implements Serializable {

	private static final long serialVersionUID = -5553506537254771864L;
	
	private Date date;
	private Integer brokenVisits;
	private Integer visits;
	
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Integer getBrokenVisits() {
		return brokenVisits;
	}
	public void setBrokenVisits(Integer brokenVisits) {
		this.brokenVisits = brokenVisits;
	}
	public Integer getVisits() {
		return visits;
	}
	public void setVisits(Integer visits) {
		this.visits = visits;
	}
	
}
