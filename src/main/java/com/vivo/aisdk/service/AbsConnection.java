package com.vivo.aisdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A bound connection to a service of another app, found by package and action. Sends made
 * before the service reports ready (serviceReady()) wait in mPendingList and go out then; a
 * failed one is reported to its Request.
 */
public abstract class AbsConnection<T> implements ServiceConnection {
    protected final AtomicBoolean isServiceReady = new AtomicBoolean(false);
    protected final PendingList mPendingList = new PendingList();

    private final Map<Integer, T> serials = new HashMap<>();
    private int nextSerial;
    private volatile boolean bound;
    private volatile boolean connected;

    public abstract String getDefaultPackage();

    public abstract String getDefaultAction();

    public abstract String getName();

    /**
     * Lowest service version code this connection sends to.
     */
    public abstract int getReqServiceVersion();

    /**
     * The SDK error for a negative send result: -1 params, -5 app missing, -2 not connected,
     * -6 service too old, anything else an IPC error.
     */
    public static int toSdkError(int result) {
        switch (result) {
            case -1:
                return 60001;
            case -5:
                return 60002;
            case -2:
                return 60003;
            case -6:
                return 60004;
            default:
                return 60008;
        }
    }

    public static String toSdkErrorMessage(int result) {
        switch (result) {
            case -1:
                return "params error";
            case -5:
                return "server app not exist";
            case -2:
                return "service has not ready";
            case -6:
                return "remote service not support";
            default:
                return "remote service ipc error, code = " + result;
        }
    }

    private Intent serviceIntent() {
        return new Intent(getDefaultAction()).setPackage(getDefaultPackage());
    }

    public boolean isServeExist() {
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null) {
            return false;
        }
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent(), 0);
        return services != null && !services.isEmpty();
    }

    /**
     * Binds if not bound yet; true while a binding stands, so a send may wait for it. With no
     * such service installed nothing is bound, so a later call binds once it is.
     */
    public synchronized boolean needConnect() {
        if (bound) {
            return true;
        }
        Context context = SdkGlobalHolder.getInstance().getContext();
        if (context == null || !isServeExist()) {
            return false;
        }
        try {
            bound = context.bindService(serviceIntent(), this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtils.e(getName(), "bindService error " + e);
            bound = false;
        }
        LogUtils.i(getName(), "bindService " + bound);
        return bound;
    }

    public boolean isConnected() {
        return connected && isServiceReady.get();
    }

    public int increaseSerial(T item) {
        synchronized (serials) {
            int serial = nextSerial++;
            serials.put(serial, item);
            return serial;
        }
    }

    /**
     * Takes the item of a serial, once.
     */
    public Object decreaseSerial(int serial) {
        synchronized (serials) {
            return serials.remove(serial);
        }
    }

    public void serviceReady() {
        LogUtils.i(getName(), "service ready");
        isServiceReady.set(true);
        for (BaseCommand<T> command : mPendingList.takeAll()) {
            int result = command.execute();
            if (result < 0 && command.getItem() instanceof Request) {
                ((Request) command.getItem()).onError(toSdkError(result), toSdkErrorMessage(result));
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i(getName(), "onServiceConnected " + name);
        connected = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.i(getName(), "onServiceDisconnected " + name);
        connected = false;
        isServiceReady.set(false);
    }

    /**
     * Unbinds; waiting sends are failed as not connected.
     */
    public void onDestroy() throws RemoteException {
        synchronized (this) {
            Context context = SdkGlobalHolder.getInstance().getContext();
            if (bound && context != null) {
                context.unbindService(this);
            }
            bound = false;
        }
        connected = false;
        isServiceReady.set(false);
        for (BaseCommand<T> command : mPendingList.takeAll()) {
            if (command.getItem() instanceof Request) {
                ((Request) command.getItem()).onError(toSdkError(-2), toSdkErrorMessage(-2));
            }
        }
    }

    /**
     * Sends waiting for the service, in order.
     */
    public class PendingList {
        private final List<BaseCommand<T>> commands = new ArrayList<>();

        public synchronized void addPending(T item, BaseCommand<T> command) {
            commands.add(command);
        }

        synchronized List<BaseCommand<T>> takeAll() {
            List<BaseCommand<T>> list = new ArrayList<>(commands);
            commands.clear();
            return list;
        }
    }
}
