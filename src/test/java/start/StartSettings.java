package start;

import android.app.Application;

final class StartSettings {
    private StartSettings() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Settings screen");
    }
}
