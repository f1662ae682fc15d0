/*
 * Serializable progress report holding a message, a stack trace and a completion percentage.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;

public class IntegratorStatus implements Serializable {

	private static final long serialVersionUID = 1L ;
	
	public String stacktrace ;
	public String message ;
	public Integer percentage ;
	
}
