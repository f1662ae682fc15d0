/*
 * Declares no fields of its own, only the serialVersionUID for serialization.
 */
package com.galdevex.ajili.model;

public class CashbackTransaction extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;


}
