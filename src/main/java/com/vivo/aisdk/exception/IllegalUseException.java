package com.vivo.aisdk.exception;

/**
 * Thrown by a builder whose input is incomplete.
 */
public class IllegalUseException extends RuntimeException {
    public IllegalUseException(String message) {
        super(message);
    }
}
