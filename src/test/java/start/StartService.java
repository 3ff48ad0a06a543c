package start;

import android.app.Application;

final class StartService {
    private StartService() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Effect service, providers, receivers");
    }
}
