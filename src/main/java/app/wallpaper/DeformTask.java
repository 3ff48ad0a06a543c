/*
 * Runnable that WelravexController hands to BitmapUtils.saveWallpaperAsync, so the
 * live-wallpaper-changed broadcast goes out when the save step runs it.
 */
package app.wallpaper;

import android.content.Context;

public final class DeformTask implements Runnable {
    public final int mode;
    public final Context context;

    public DeformTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        // Mode 0 and every other mode send the same broadcast.
        switch (mode) {
            case 0:
                WelravexController.sendLiveWallpaperBroadcast(context);
                break;
            default:
                WelravexController.sendLiveWallpaperBroadcast(context);
                break;
        }
    }
}
