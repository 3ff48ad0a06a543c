package app.wallpaper;

/**
 * The host that PaperRenderer asks for the next frame.
 */
public interface EngineCallback {
    void notifyRender();
}
