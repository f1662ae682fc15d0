/*
 * Lets a model class expose and assign a nullable Integer identifier.
 */
package com.galdevex.ajili.model;

public interface HasId {
	
	public Integer getId() ;
	
	public void setId(Integer _id) ;
	
}
