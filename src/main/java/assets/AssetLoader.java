/*
 * Opens the bundled snow_bodies.json asset as a UTF-8 text reader, and names it by its path under
 * assets for display or logging.
 */
package assets;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Opens the physics body template asset (bodies named after the bitmaps they outline).
 */
public final class AssetLoader {
    public static final String FILE_NAME = "snow_bodies.json";
    public final AssetManager assets;

    public AssetLoader(AssetManager assets) {
        this.assets = assets;
    }

    public InputStreamReader openReader() throws IOException {
        // Each call opens a new stream that the caller must close; a missing asset throws
        // IOException.
        return new InputStreamReader(assets.open(FILE_NAME), StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "assets/" + FILE_NAME;
    }
}
