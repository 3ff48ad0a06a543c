package com.vivo.aisdk.cv.api;

/**
 * Told when the AI service connection comes up or goes down; key is "<package>-<action>".
 */
public interface CVIpcConnListener {
    void onServiceConnected(String key);

    void onServiceDisconnected(String key);
}
