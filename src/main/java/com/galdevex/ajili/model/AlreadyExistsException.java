package com.galdevex.ajili.model;

import java.io.Serializable;

/**
 * Signals that an identical object already exists;
 * {@link #getOriginal()} returns the existing one.
 *
 */
public class AlreadyExistsException extends AjiliException implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when built with the no-argument constructor.
     */
    private MyBatisGeneratedModel original;

    public AlreadyExistsException() {
        super();
    }

    /**
     * The original is the record that already exists, for callers to reuse or report.
     */
    public AlreadyExistsException(String message, MyBatisGeneratedModel original) {
        super(message);
        this.original = original;
    }

    public MyBatisGeneratedModel getOriginal() {
        return original;
    }

}
