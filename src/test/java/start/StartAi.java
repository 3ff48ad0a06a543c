package start;

import android.app.Application;

final class StartAi {
    private StartAi() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("AI classification and cloud calls");
    }
}
