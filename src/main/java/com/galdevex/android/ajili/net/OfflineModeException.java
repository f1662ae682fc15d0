/*
 * Unchecked exception that carries only a detail message supplied by the caller.
 */
package com.galdevex.android.ajili.net;

public class OfflineModeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public OfflineModeException(String detailMessage) {
        super(detailMessage);
    }
}
