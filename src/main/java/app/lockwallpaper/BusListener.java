/*
 * Callback that Bus calls with each message posted under a registered code.
 */
package app.lockwallpaper;

import android.os.Message;

public interface BusListener {
    void onMessage(Message message);
}
