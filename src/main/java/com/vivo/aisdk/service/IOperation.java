package com.vivo.aisdk.service;

/**
 * Sends one item to the service as the given op type; the int says how it went (see
 * AbsConnection.toSdkError).
 */
public interface IOperation {
    int ipcOperation(Object item, String opType);
}
