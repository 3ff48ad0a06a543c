package com.vivo.aisdk.exception;

/**
 * A server answered with an error code.
 */
public class ServerErrorException extends RuntimeException {
    private final int code;

    public ServerErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
