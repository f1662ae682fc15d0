package com.galdevex.ajili.model;

import java.io.Serializable;

/**
 * Base of the model classes that mirror the server's tables.
 */
public abstract class MyBatisGeneratedModel implements Serializable {

	private static final long serialVersionUID = 1L;

}
