package androidx.activity;

import app.wallpaper.WallpaperEngine;

/**
 * Small app Runnables merged into one class and switched on kind; b is the owner each kind acts
 * on.
 */
public final class b_2 implements Runnable {
    public final int a;
    public final Object b;

    public b_2(int kind, Object owner) {
        this.a = kind;
        this.b = owner;
    }

    @Override
    public final void run() {
        switch (a) {
            case 27:
                // The unlock that onStatusChanged(6) delayed until the keyguard animation ended.
                ((WallpaperEngine) b).handleUnlock();
                break;
            default:
                break;
        }
    }
}
