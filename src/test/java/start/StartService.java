/*
 * Drives the app's effect service, its providers and one receiver from outside, printing what each
 * returns. With EngineHost's system side installed and a client bound, it reads the state through
 * transaction 1 and removes the weather package while printing the wallpapers before and after. It
 * then sends transaction 2 twice and transaction 3 once. Before each transaction-2 call it takes a
 * count of the live-wallpaper-changed broadcasts and the modification times of two output files,
 * so only what that call produced is printed. It ends by querying three settings-search paths and
 * signalling the magazine window, then uninstalls the magazine app and unbinds.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.SearchIndexablesContract;

import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;
import app.wallpaper.EffectClient;
import app.wallpaper.EngineHost;
import app.wallpaper.VivoLockSetter;
import com.vivo.magazine.MagazineAppInstaller;
import com.vivo.weather.provider.WeatherAppInstaller;
import com.vivo.welravex.WelravexProvider;
import com.vivo.welravex.broadcast.PMObserverReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import welravex.task.ResourcesManager;

/**
 * The effect service, the state provider, the settings-search provider and the receivers, as the
 * effect app, system Settings' search and the system reach them: WelravexService bound and its
 * three transactions sent (with a callback binder), DeformTable and the three search tables
 * queried, the weather app removed while its effect is on, the magazine window shown.
 */
final class StartService {
    private StartService() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Effect service, providers, receivers");
        EngineHost.installSystem(app);
        EffectClient client = EffectClient.bind();
        System.out.println("bound WelravexService: " + client.binder.getInterfaceDescriptor());
        System.out.println("getCurrentState (1) = " + describe(app, client.getCurrentState()));

        System.out.println();
        System.out.println("-- weather app removed (package-removed for com.vivo.weather)");
        wallpapers(app, "before");
        WeatherAppInstaller.uninstall();
        // The system hands package broadcasts to the manifest receiver it instantiates.
        // (Robolectric registers manifest receivers without their <data> scheme, so its
        // sendBroadcast would not match this one.)
        new PMObserverReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.vivo.weather")));
        // Waits for work the receiver queued, so the "after" line reflects its effect rather than
        // a race with it.
        EngineHost.awaitIdle();
        wallpapers(app, "after");
        System.out.println("getCurrentState (1) = " + describe(app, client.getCurrentState()));

        // The same setWallPaperEffect(0, 0f) call runs in both passes; each pass prints the
        // callback states, the provider rows, the files and the broadcasts that this call caused.
        for (String step : new String[]{"on", "off"}) {
            System.out.println();
            System.out.println("-- setWallPaperEffect (2): de-colour " + step);
            // The shadow's broadcast list keeps every broadcast since start, so this size is the
            // offset from which the list below shows only this pass's broadcasts.
            int broadcasts = changedBroadcasts(app).size();
            File[] files = {
                    new File(BitmapUtils.getBackgroundPath(ResourcesManager.getCurUserId(), "livewallpaper.png")),
                    new File(BitmapUtils.getBackgroundPath(ResourcesManager.getCurUserId(), "livewallpaper_lock.png"))};
            // lastModified gives 0 for a missing file, so a file created during this pass also
            // counts as written.
            long[] before = {files[0].lastModified(), files[1].lastModified()};
            EffectClient.Callback callback = new EffectClient.Callback();
            client.setWallPaperEffect(0, 0f, callback);
            // The callback states, provider rows and files are read only after the task pool is
            // idle.
            EngineHost.awaitIdle();
            System.out.println("callback states = " + hex(callback.states));
            System.out.println("getCurrentState (1) = " + describe(app, client.getCurrentState()));
            rows(app);
            for (int i = 0; i < files.length; i++) {
                // Where /data/bbkcore cannot be created (no root), the writer only logs the failure.
                boolean written = files[i].exists() && files[i].lastModified() != before[i];
                System.out.println(files[i] + (written ? " written, " + files[i].length() + " bytes" : " not written"));
            }
            List<Intent> sent = changedBroadcasts(app);
            // subList from the earlier count skips broadcasts from previous steps; with 1 before
            // and 3 now, indexes 1 and 2 are printed.
            for (Intent intent : sent.subList(broadcasts, sent.size())) {
                System.out.println("broadcast " + intent.getAction() + " lock=" + intent.getIntExtra("lock", -1)
                        + " welravex=" + intent.getBooleanExtra("welravex", false));
            }
            wallpapers(app, "now");
        }

        System.out.println();
        // Transaction 3 is sent with a plain ACTION_WALLPAPER_CHANGED intent; nothing is awaited
        // or checked afterwards.
        client.notifyWallpaperChanged(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        System.out.println("notifyWallpaperChanged (3) sent");

        System.out.println();
        System.out.println("-- settings search (content://com.vivo.welravex.settingssearch)");
        search(app, SearchIndexablesContract.INDEXABLES_XML_RES_PATH);
        search(app, SearchIndexablesContract.INDEXABLES_RAW_PATH);
        search(app, SearchIndexablesContract.NON_INDEXABLES_KEYS_PATH);

        System.out.println();
        System.out.println("-- magazine window shown (com.vivo.action.moodcube.window.showed)");
        // The magazine app is installed before the broadcast, so the receiver can query its state
        // provider.
        MagazineAppInstaller.install(true);
        app.sendBroadcast(new Intent("com.vivo.action.moodcube.window.showed"));
        EngineHost.awaitIdle();
        // yuetuOpened is the value VivoLockSetter holds after the broadcast's work has drained.
        System.out.println("magazine open (content://com.vivo.magazine/t_magazine_state) = " + VivoLockSetter.yuetuOpened);
        MagazineAppInstaller.uninstall();
        client.unbind();
    }

    /**
     * Formats a state in hex with the app's description; for example, 18 gives "0x12 (...)" with
     * whatever CompatUtils returns for 18.
     */
    private static String describe(Application app, int state) {
        return "0x" + Integer.toHexString(state) + " (" + CompatUtils.getEffectDescription(app, state) + ")";
    }

    private static List<String> hex(List<Integer> states) {
        List<String> out = new ArrayList<>();
        for (int state : states) {
            out.add("0x" + Integer.toHexString(state));
        }
        return out;
    }

    /**
     * getColumnIndexOrThrow throws if the provider's cursor lacks _id or state, and
     * try-with-resources closes the cursor in either case.
     */
    private static void rows(Application app) {
        try (Cursor cursor = app.getContentResolver().query(WelravexProvider.CONTENT_URI, null, null, null, null)) {
            List<String> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                rows.add("{_id=" + cursor.getString(cursor.getColumnIndexOrThrow("_id"))
                        + ", state=0x" + Integer.toHexString(cursor.getInt(cursor.getColumnIndexOrThrow("state"))) + "}");
            }
            System.out.println("DeformTable rows = " + rows);
        }
    }

    /**
     * Keeps only com.vivo.action.livewallpaper.changed intents, in the order the app sent them,
     * out of all broadcasts recorded for the application.
     */
    private static List<Intent> changedBroadcasts(Application app) {
        List<Intent> out = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.vivo.action.livewallpaper.changed".equals(intent.getAction())) {
                out.add(intent);
            }
        }
        return out;
    }

    /**
     * getWallpaperInfo is null when no live wallpaper is set; the home and lock images are read
     * from the shadow per flag.
     */
    private static void wallpapers(Application app, String label) {
        WallpaperManager manager = WallpaperManager.getInstance(app);
        android.app.WallpaperInfo info = manager.getWallpaperInfo();
        System.out.println("wallpapers " + label + ": live = " + (info == null ? "none" : info.getServiceName())
                + ", home image = " + size(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM))
                + ", lock image = " + size(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK)));
    }

    /**
     * Null bitmaps print as "none", otherwise as width by height, such as "1080x1920".
     */
    private static String size(Bitmap bitmap) {
        return bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    private static void search(Application app, String path) {
        Uri uri = new Uri.Builder().scheme("content").authority("com.vivo.welravex.settingssearch").path(path).build();
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            System.out.println(path + ": " + cursor.getCount() + " row(s), " + cursor.getColumnCount() + " columns");
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder("  {");
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (cursor.getType(i) == Cursor.FIELD_TYPE_NULL) {
                        continue;
                    }
                    Object value = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(i).length + " bytes" : cursor.getString(i);
                    // The builder starts as "  {" (3 chars), so a comma is added only once a field
                    // has been appended.
                    row.append(row.length() > 3 ? ", " : "").append(cursor.getColumnName(i)).append('=').append(value);
                }
                System.out.println(row.append('}'));
            }
        }
    }
}
