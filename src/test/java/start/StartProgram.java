package start;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * README's start: the program under Robolectric the way Android starts it. The hosts the app
 * talks to are installed first, then the Application from the manifest is created, then each
 * component is reached as a user or the system reaches it. Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartProgram {
    @Test
    public void start() throws Exception {
        StartCore.installHosts();
        Application app = RuntimeEnvironment.getApplication();
        StartCore.run(app);
        StartSettings.run(app);
        StartWallpaper.run(app);
        StartService.run(app);
        StartAi.run(app);
        StartWidgets.run(app);
    }

    static void section(String title) {
        System.out.println();
        System.out.println("== " + title);
    }
}
