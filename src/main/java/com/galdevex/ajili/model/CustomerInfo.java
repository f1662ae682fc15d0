/*
 * A serializable model with no fields other than its serialVersionUID.
 */
package com.galdevex.ajili.model;

public class CustomerInfo extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;


}
