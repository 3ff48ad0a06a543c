package androidx.activity;

import app.wallpaper.WallpaperEngine;

/**
 * Small app Runnables merged into one class and switched on kind; owner is what each kind acts
 * on.
 */
public final class AppRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public AppRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 27:
                // The unlock that onStatusChanged(6) delayed until the keyguard animation ended.
                ((WallpaperEngine) owner).handleUnlock();
                break;
            default:
                break;
        }
    }
}
