package start;

import android.app.Application;

final class StartCore {
    private StartCore() {
    }

    static void installHosts() {
    }
    static void run(Application app) throws Exception {
        StartProgram.section("Application start");
    }
}
