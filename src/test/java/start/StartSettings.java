/*
 * Opens the settings activity through its intent action and prints its toolbar, two checkbox
 * preferences and a screenshot of the window. It then taps the weather row first without and then
 * with the com.vivo.moodcube package installed. Bus listeners on channels 5 and 6 print whatever
 * the taps post, and the first tap's started activity is read from the activity's shadow. At the
 * end the package is removed, the listeners are unregistered and the activity goes through pause,
 * stop and destroy.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.welravex.WelravexSettings;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import app.lockwallpaper.Bus;
import app.lockwallpaper.BusListener;
import app.util.AppUtils;

/** Opens the settings screen as system Settings does: an intent with the screen's action. */
final class StartSettings {
    private StartSettings() {
    }

    static void run(Application app) throws Exception {
        StartProgram.section("Settings screen");
        // Clears AppUtils' cached preferences before the screen is built.
        AppUtils.Companion.setPrefs(null);
        Intent intent = new Intent("vivo.settings.ENHANCED_DYNAMIC_EFFECT_SETTINGS_ACTION")
                .setPackage(app.getPackageName());
        // resolveActivity returns null when nothing in the package handles the action, which would
        // make this line throw.
        System.out.println("action " + intent.getAction() + " resolves to "
                + app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<WelravexSettings> controller =
                Robolectric.buildActivity(WelravexSettings.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WelravexSettings screen = controller.get();
        // The first TextView under the toolbar, depth first, is printed as the title.
        System.out.println("title: " + find(screen.toolbar, TextView.class).getText());
        ImageButton back = find(screen.toolbar, ImageButton.class);
        System.out.println("back arrow: " + (back != null && back.isShown() && back.getDrawable() != null)
                + " (\"" + (back == null ? null : back.getContentDescription()) + "\")");
        WelravexSettings.SettingsFragment fragment = screen.settingsFragment;
        for (CheckBoxPreference box : new CheckBoxPreference[] {fragment.weatherPreference, fragment.lightPreference}) {
            System.out.println("box " + box.getKey() + ": \"" + box.getTitle() + "\" checked=" + box.isChecked());
        }
        System.out.println("saved " + save(screen.getWindow().getDecorView(), "settings.png"));

        // The user taps the weather box: without MoodCube the screen asks to install it.
        BusListener posted = msg -> System.out.println("  posted Bus " + msg.what + " with " + msg.obj.getClass().getSimpleName() + " " + msg.obj);
        // Both listeners are registered under the StartSettings class, so the single unregister
        // call at the end removes both.
        Bus.register(5, StartSettings.class, posted);
        Bus.register(6, StartSettings.class, posted);
        RecyclerView list = fragment.getListView();
        // Position 0 is taken as the weather row; findViewHolderForAdapterPosition returns null
        // for rows not laid out, so this relies on setup() having laid out the list.
        View weatherRow = list.findViewHolderForAdapterPosition(0).itemView;
        System.out.println("tap weather box (MoodCube not installed):");
        weatherRow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns null when the tap started nothing, and the print below
        // would then throw.
        Intent install = shadowOf(screen).getNextStartedActivity();
        System.out.println("  started " + install.getAction() + " " + install.getData() + " (" + install.getType()
                + ") system_install=" + install.getBooleanExtra("system_install", false)
                + " install_tip=\"" + install.getStringExtra("install_tip") + "\"");
        System.out.println("  box checked=" + fragment.weatherPreference.isChecked());

        // With MoodCube installed the box switches; a second tap puts it back.
        PackageInfo moodCube = new PackageInfo();
        moodCube.packageName = "com.vivo.moodcube";
        shadowOf(app.getPackageManager()).installPackage(moodCube);
        SharedPreferences weatherConfig = app.getSharedPreferences("weatherConfig", 0);
        // Two taps in a row: the first flips the box, the second flips it back, and the
        // weatherConfig preferences are printed after each.
        for (int i = 0; i < 2; i++) {
            System.out.println("tap weather box (MoodCube installed):");
            weatherRow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  box checked=" + fragment.weatherPreference.isChecked()
                    + ", weatherConfig " + weatherConfig.getAll());
        }
        shadowOf(app.getPackageManager()).deletePackage("com.vivo.moodcube");
        Bus.unregister(StartSettings.class);
        // The activity is taken down in lifecycle order: pause, then stop, then destroy.
        controller.pause().stop().destroy();
    }

    /** The first view of the given class under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself is returned when it already matches; otherwise children are searched in
        // index order, and null means no match anywhere in the subtree.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws a laid-out view into a bitmap and writes it as target/start/name. */
    static File save(View view, String name) throws Exception {
        // The view must be laid out, since Bitmap.createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
