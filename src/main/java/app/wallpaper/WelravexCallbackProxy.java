/*
 * Holds a remote callback binder that WelravexStub stores; asBinder hands it back.
 */
package app.wallpaper;

import android.os.IBinder;

public final class WelravexCallbackProxy implements WelravexCallback {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
