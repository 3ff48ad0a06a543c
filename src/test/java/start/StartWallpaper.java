package start;

import android.app.Application;

final class StartWallpaper {
    private StartWallpaper() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Live wallpaper");
    }
}
