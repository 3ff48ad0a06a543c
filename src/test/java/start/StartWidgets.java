package start;

import android.app.Application;

final class StartWidgets {
    private StartWidgets() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Widget library");
    }
}
