/*
 * A serializable model that declares only its serialVersionUID.
 */
package com.galdevex.ajili.model;

public class OpportunityCore extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;


}
