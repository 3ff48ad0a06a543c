package startup;

import android.app.Application;
import android.os.Bundle;

import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import app.wallpaper.VBoostInitCallback;

import boost.BoostBinder;
import boost.CallbackPool;
import boost.ServiceBinder;
import boost.SharedState;

import config.BoostCodes;

/**
 * Start-up work posted by the Application. Kind 1, the only kind created, initializes the VBoost
 * SDK on the "VBoostSDKThread".
 */
public final class StartupRunnable implements Runnable {
    public final int kind;
    public final Application application;
    public final VBoostInitCallback callback;

    public StartupRunnable(int kind, Application application, VBoostInitCallback callback) {
        this.kind = kind;
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (kind == 1) {
            initVBoost();
        }
    }

    /**
     * Sends the init request (code BoostCodes.initCode, operation 0) with a BoostBinder through
     * which the service calls back; the callback is registered under the id sent with it. The
     * state becomes 3002 when the service answers 0, otherwise 3003 (3004 without application),
     * and the callback is told the state with the message for the service's answer.
     */
    private void initVBoost() {
        SharedState.getInstance();
        if (application == null) {
            SharedState.requestCodeCounter.set(3004);
            VBoostInitCallback.onVBoostInit(CompatUtils.getVBoostResultMessage(3004), 3004, null);
            return;
        }
        SharedState.requestCodeCounter.set(3000);
        SharedState.contextWrapper = application;
        int callbackId;
        synchronized (CallbackPool.class) {
            callbackId = CallbackPool.callbacks.size() + 1;
            CallbackPool.callbacks.put(callbackId, callback);
        }
        Bundle params = new Bundle();
        params.putInt("callbackId", callbackId);
        params.putBinder("callback", new BoostBinder());
        int result = ServiceBinder.getInstance().transact2(BoostCodes.initCode, 0, params);
        int state = result == 0 ? 3002 : 3003;
        SharedState.requestCodeCounter.set(state);
        BitmapUtils.logDebug("StartupRunnable", "vboost init answer = " + result + ", state = " + state);
        VBoostInitCallback.onVBoostInit(CompatUtils.getVBoostResultMessage(result), state, params);
    }
}
