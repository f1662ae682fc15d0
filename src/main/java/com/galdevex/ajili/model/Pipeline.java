/*
 * Adds no fields or methods of its own; it only fixes its serialVersionUID.
 */
package com.galdevex.ajili.model;

public class Pipeline extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;


}
