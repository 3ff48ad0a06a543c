/*
 * Receives one bus message subscription for a wallpaper engine and hands each message straight to
 * that engine's onMessage. The index is only stored.
 */
package app.wallpaper;

import android.os.Message;

import app.lockwallpaper.BusListener;

public final class EngineMessageForwarder
    implements BusListener
{
    public final int index;
    public final WallpaperEngine engine;

    public EngineMessageForwarder(WallpaperEngine engine, int index) {
        this.index = index;
        this.engine = engine;
    }

    @Override
    public final void onMessage(Message message){
        engine.onMessage(message);
    }
}
