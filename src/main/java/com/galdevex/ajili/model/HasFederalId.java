/*
 * Contract for models whose federal id string can be read and set.
 */
package com.galdevex.ajili.model;

public interface HasFederalId {

	void setFederalId(String federalId);
	String getFederalId();
}
