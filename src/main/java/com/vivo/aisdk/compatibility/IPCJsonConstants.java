package com.vivo.aisdk.compatibility;

/**
 * Keys shared by every JSON message between the SDK and the AI service.
 */
public class IPCJsonConstants {
    public static final String KEY_ID = "id";
    public static final String KEY_VERSION = "ver";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String VERSION = "1";
}
