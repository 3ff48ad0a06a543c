/*
 * Watches display changes and, while the lock screen is not using the live wallpaper, turns a
 * change of display 0 into state 1 into a lock event. On such a change it clears StatusManager's
 * unlocked flag and tells its listener with code 1. The last seen state is kept in StatusManager
 * so repeated callbacks with the same state do nothing.
 */
package app.wallpaper;

import android.hardware.display.DisplayManager;
import android.view.Display;

import com.vivo.welravex.WallpaperWelravexApplication;

import app.lockwallpaper.BitmapUtils;

public final class DisplayStateListener implements DisplayManager.DisplayListener {
    public final StatusManager statusManager;

    public DisplayStateListener(StatusManager statusManager) {
        this.statusManager = statusManager;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        StatusManager statusManager = this.statusManager;
        // With the live wallpaper on the lock screen, display changes are only logged and never
        // change the status.
        if (!WelravexController.isLockUsingLiveWallpaper(WallpaperWelravexApplication.instance)) {
            if (statusManager.listener == null) {
                BitmapUtils.logWarn("StatusManager", "[onDisplayChanged] listener is null");
                return;
            }
            Display display = statusManager.displayManager.getDisplay(displayId);
            // Only display id 0 is handled; any other id logs and returns.
            if (displayId != 0) {
                BitmapUtils.logWarn("StatusManager", "[onDisplayChanged] displayId error");
                return;
            }
            int state = display.getState();
            String sb = "[onDisplayChanged] displayId=" + displayId + ", state=" + state;
            BitmapUtils.logDebug("StatusManager", sb);
            // Acts only on a real change: states 2, 1, 1 in a row fire the lock event once, on the
            // first 1.
            if (statusManager.displayState != state) {
                if (state == 1) {
                    statusManager.setUnlocked(false);
                    StatusListener listener = statusManager.listener;
                    if (listener != null) {
                        listener.onStatusChanged(1);
                    }
                }
                // Stored for every change, not just state 1, so a later return to 1 counts as a
                // new change.
                statusManager.displayState = state;
            }
        } else {
            BitmapUtils.logWarn("StatusManager", "[onDisplayChanged] not support reverse animation");
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
