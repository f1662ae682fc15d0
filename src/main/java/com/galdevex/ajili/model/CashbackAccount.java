/*
 * A serializable model that declares no fields beyond its serialVersionUID.
 */
package com.galdevex.ajili.model;

public class CashbackAccount extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;


}
