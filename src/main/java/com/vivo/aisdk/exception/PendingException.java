package com.vivo.aisdk.exception;

/**
 * A request that cannot go on yet and was left pending.
 */
public class PendingException extends RuntimeException {
    public PendingException(String message) {
        super(message);
    }
}
