/*
 * Delivers Bus messages on the looper it was built with. For each message it looks up the
 * listeners under message.what and calls each one while holding the Bus class lock, so register
 * and unregister from other threads wait until delivery ends.
 */
package app.lockwallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collection;
import java.util.HashMap;

public final class BusHandler extends Handler {
    public BusHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        synchronized (Bus.class) {
            HashMap hashMap = (HashMap) Bus.listeners.get(message.what);
            if (hashMap != null) {
                Collection<BusListener> values = hashMap.values();
                // A code with no map, or an empty one, is only logged, and the message is dropped.
                // Listeners must not register or unregister during onMessage, since the values
                // view is being iterated.
                if (values != null && !values.isEmpty()) {
                    for (BusListener busListener : values) {
                        busListener.onMessage(message);
                    }
                } else {
                    BitmapUtils.logInfo("BusHandOut", "handleMessage listeners= " + values);
                }
            } else {
                BitmapUtils.logInfo("BusHandOut", ",handleMessage map == null");
            }
        }
    }
}
