package com.galdevex.ajili.model;

import java.io.Serializable;

/**
 * Checked base exception for this model; AlreadyExistsException extends it.
 */
public class AjiliException extends Exception implements Serializable {

    public AjiliException() {
        super();
    }

    public AjiliException(String message) {
        super(message);
    }
}
