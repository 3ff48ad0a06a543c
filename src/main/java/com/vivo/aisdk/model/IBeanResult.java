package com.vivo.aisdk.model;

/**
 * A result bean that renders itself as the JSON string handed to the caller.
 */
public interface IBeanResult {
    String toJsonString();
}
