/*
 * Static slots for a reflected Method, a boolean flag and a shared lock object.
 */
package app.compat2;

import java.lang.reflect.Method;

/**
 * 反射结果缓存
 */
public abstract class ReflectCache {
    public static Method cachedMethod;
    public static final Object lock = new Object();
    public static boolean cachedAvailable;
}
