// Stands in for the device's "vboost" system service (vivo framework; reached through
// android.os.ServiceManager), which the app's VBoost SDK (boost/*, startup/StartupRunnable) calls
// with transaction 1: interface token (SDK 35+), int code, int operation, Bundle -> int reply.
// Operation 0 initializes a client (keeps the callback binder it sends), 1 registers the
// permission for function <code> (2 = all permission for functions 1000..1999, else 1 = none),
// 2 runs function <code> (a process priority boost of "timeout" ms; 0 on success).
// install() puts it where ServiceManager.getService("vboost") finds it under Robolectric;
// uninstall() makes the service unavailable again.
package com.vivo.vboost;

import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class VBoostService extends Binder implements IInterface {
    public static final String NAME = "vboost";
    public static final String DESCRIPTOR = "com.vivo.vboost.IVBoostService";

    /** Initialized clients: package name to the callback binder it sent. */
    public final Map<String, IBinder> clients = new HashMap<>();
    /** Registered permissions: package name + ":" + function to permission. */
    public final Map<String, Integer> permissions = new HashMap<>();
    public String boostedPackage;
    /** SystemClock.elapsedRealtime() at which the last boost ends. */
    public long boostedUntil;

    public VBoostService() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        if (Build.VERSION.SDK_INT >= 35) {
            data.enforceInterface(DESCRIPTOR);
        }
        int function = data.readInt();
        int operation = data.readInt();
        Bundle args = data.readBundle(getClass().getClassLoader());
        int result = handle(function, operation, args);
        if (reply != null) {
            reply.writeInt(result);
        }
        return true;
    }

    private synchronized int handle(int function, int operation, Bundle args) {
        String pkg = args != null ? args.getString("pkgName") : null;
        if (TextUtils.isEmpty(pkg)) {
            return -2;
        }
        switch (operation) {
            case 0:
                clients.put(pkg, args.getBinder("callback"));
                return 0;
            case 1: {
                if (!clients.containsKey(pkg)) {
                    return 1;
                }
                int permission = function >= 1000 && function <= 1999 ? 2 : 1;
                permissions.put(pkg + ":" + function, permission);
                return permission;
            }
            case 2: {
                Integer permission = permissions.get(pkg + ":" + function);
                if (permission == null || permission < 2) {
                    return 1;
                }
                int timeout = args.getInt("timeout");
                if (timeout <= 0 || timeout > 10000) {
                    return -2;
                }
                boostedPackage = pkg;
                boostedUntil = SystemClock.elapsedRealtime() + timeout;
                return 0;
            }
            default:
                return -1;
        }
    }

    /**
     * Registers the service with Robolectric's ShadowServiceManager (looked up by reflection, so
     * this file needs no test library). A ServiceBinder created before keeps its earlier lookup.
     */
    public static VBoostService install() {
        VBoostService service = new VBoostService();
        try {
            Class<?> shadow = Class.forName("org.robolectric.shadows.ShadowServiceManager");
            shadow.getMethod("addBinderService", String.class, Class.class, IInterface.class)
                    .invoke(null, NAME, VBoostService.class, service);
            // The shadow hands out a plain Binder around the interface unless one is cached, so
            // the service itself is cached to receive the transactions.
            Field services = shadow.getDeclaredField("binderServices");
            services.setAccessible(true);
            Object entry = ((Map<?, ?>) services.get(null)).get(NAME);
            Field cached = entry.getClass().getDeclaredField("cachedBinder");
            cached.setAccessible(true);
            cached.set(entry, service);
            shadow.getMethod("setServiceAvailability", String.class, boolean.class).invoke(null, NAME, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot install the vboost service", e);
        }
        return service;
    }

    public static void uninstall() {
        try {
            Class.forName("org.robolectric.shadows.ShadowServiceManager")
                    .getMethod("setServiceAvailability", String.class, boolean.class).invoke(null, NAME, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot uninstall the vboost service", e);
        }
    }
}
