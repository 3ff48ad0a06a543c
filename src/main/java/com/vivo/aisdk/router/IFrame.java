package com.vivo.aisdk.router;

/**
 * A frame of SDK APIs handed out by AISdkManager.
 */
public interface IFrame {
    void clearTasks();
}
