package com.vivo.aisdk.http.convert;

/**
 * Turns a response body into the result handed to the request.
 */
public interface ResponseConverter {
    Object convert(String body) throws Exception;
}
