package com.vivo.aisdk.exception;

/**
 * An error inside the SDK (a file or memory it could not write).
 */
public class AISdkInnerException extends RuntimeException {
    public AISdkInnerException(String message) {
        super(message);
    }
}
