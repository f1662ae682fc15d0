/*
 * Serializable pair of Integer bounds, fixed after construction. Either bound may be null, and
 * start is not checked against end.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class IntegerRange implements Serializable {

	private static final long serialVersionUID = 1L ;
	
	private Integer start ;
	private Integer end ;
	
	public IntegerRange() {}
	
	public IntegerRange(Integer _start, Integer _end) {
		start = _start ;
		end = _end ;
	}

	public final Integer getEnd() {
		return end;
	}
	public final Integer getStart() {
		return start;
	}
}
