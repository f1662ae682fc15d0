/*
 * Immutable pair of Integer ids; the constructor takes id before otherId.
 */
package com.galdevex.ajili.model;

public class IntegerIdKeys {

	public final Integer otherId ;
	public final Integer id ;
	
	public IntegerIdKeys(Integer _id, Integer _otherId) {
		otherId = _otherId ;
		id = _id ;
	}

}
