/*
 * Shared lock and display status: DisplayStateListener compares and stores displayState in it and
 * clears unlocked through setUnlocked. unlocked is volatile so a write from the display callback
 * is seen by other threads.
 */
package app.wallpaper;

import android.app.KeyguardManager;
import android.hardware.display.DisplayManager;

import app.lockwallpaper.BitmapUtils;

public final class StatusManager {
    public DisplayManager displayManager;
    public int displayState;
    public KeyguardManager keyguard;
    public long lastChangeTime;
    public StatusListener listener;
    public boolean pendingUnlock;
    public boolean supportsReverse ;
    public volatile boolean unlocked;

    public final void setUnlocked(boolean unlocked) {
        BitmapUtils.logDebug("StatusManager", "[setUnLock] state=" + unlocked);
        this.unlocked = unlocked;
    }
}
