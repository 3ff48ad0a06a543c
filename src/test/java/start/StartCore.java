package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.compat.CompatUtils;

import boost.IdMap;
import boost.SharedState;

import com.vivo.vboost.VBoostService;

import config.BoostCodes;

import org.robolectric.shadows.ShadowLog;

/**
 * The Application's start path: the AI SDK init and the VBoost SDK init that onCreate posts to
 * the "VBoostSDKThread". The vboost system service stand-in is installed unless
 * -Dstart.vboost=off is given.
 */
final class StartCore {
    private static VBoostService vboost;

    private StartCore() {
    }

    static void installHosts() {
        if (!"off".equals(System.getProperty("start.vboost"))) {
            vboost = VBoostService.install();
        }
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Application start");
        System.out.println("Application: " + app.getClass().getName());

        // The AI SDK answers its init on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        String ai = lastLog("d", "onAiResult: ");
        System.out.println("AI SDK init, AiCallback got: " + (ai == null ? "nothing" : ai));

        // The VBoost init runs on the thread behind SharedState's handler; idle() returns once
        // that looper has run everything posted to it.
        Handler handler = (Handler) SharedState.instance.handler;
        shadowOf(handler.getLooper()).idle();
        int state = SharedState.requestCodeCounter.get();
        System.out.println("SharedState: state " + state + " (" + CompatUtils.getVBoostResultMessage(state)
                + "), handler thread " + handler.getLooper().getThread().getName());

        String init = lastLog("WD_WallpaperWelravexApplication", "init vBoostSDK result");
        String permission = lastLog("WD_WallpaperWelravexApplication", "init registerFunctionPermission");
        System.out.println("VBoost init reported: " + (init == null ? "nothing" : init));
        System.out.println("VBoost permission: " + (permission == null ? "nothing" : permission));
        if (vboost != null) {
            System.out.println("vboost service: clients " + vboost.clients.keySet()
                    + ", permissions " + vboost.permissions
                    + "; the app keeps permission " + IdMap.map.get(BoostCodes.priorityCode)
                    + " for function " + BoostCodes.priorityCode);
        } else {
            System.out.println("vboost service: not installed (-Dstart.vboost=off); ServiceManager has no \"vboost\","
                    + " so the init request failed, no permission was registered, and boost requests are"
                    + " answered with state " + state + " (" + CompatUtils.getVBoostResultMessage(state) + ").");
        }
    }

    /** The message of the last log entry under tag that starts with prefix, or null. */
    private static String lastLog(String tag, String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.startsWith(prefix)) {
                found = item.msg;
            }
        }
        return found;
    }
}
