/*
 * Opens the settings screen by the action system Settings uses and checks its toolbar, its two
 * check boxes, and what a click does. The test registers itself on bus channels 5 and 6 in place
 * of the engine, so clicks can be checked by the messages recorded there. A click's outcome
 * depends on whether the package added by installMoodCube is present. With it, the box toggles,
 * the weatherConfig flag is stored and the engine is told. Without it, channel 10 is posted and an
 * install activity starts, while the box and the preferences stay unchanged.
 */
package com.vivo.welravex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VBlurUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.lockwallpaper.Bus;
import app.lockwallpaper.BusListener;
import app.util.AppUtils;

/** The settings screen opened as system Settings opens it, its two switches used. */
@RunWith(RobolectricTestRunner.class)
public class WelravexSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> engineMessages = new ArrayList<>();
    /**
     * Copies each message, so the recorded what and obj stay as they were at delivery even if the
     * original is reused afterwards.
     */
    private final BusListener engine = msg -> engineMessages.add(Message.obtain(msg));
    private ActivityController<WelravexSettings> controller;

    @Before
    public void setUp() {
        // Resets the prefs held by AppUtils before and after each test so no test inherits
        // another's value.
        AppUtils.Companion.setPrefs(null);
        Bus.register(5, this, engine);
        Bus.register(6, this, engine);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Drives the activity through pause, stop and destroy only when a test opened it.
            controller.pause().stop().destroy();
        }
        Bus.unregister(this);
        AppUtils.Companion.setPrefs(null);
        // The screen turns on the process-wide blurred bars.
        VBlurUtils.setGlobalViewBlurEnabled(false);
    }

    private WelravexSettings open() {
        // The resolveActivity check fails first if the manifest no longer maps this action to
        // WelravexSettings.
        Intent intent = new Intent("vivo.settings.ENHANCED_DYNAMIC_EFFECT_SETTINGS_ACTION").setPackage(app.getPackageName());
        assertEquals(WelravexSettings.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        controller = Robolectric.buildActivity(WelravexSettings.class, intent).setup();
        // Idling the main looper runs work the screen posted during setup, so the list rows exist
        // before row looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View row(WelravexSettings screen, int position) {
        RecyclerView list = screen.settingsFragment.getListView();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shownChecked(View row) {
        return ((CheckBox) row.findViewById(android.R.id.checkbox)).isChecked();
    }

    private void click(View row) {
        row.performClick();
        // Idles the main looper after the click so that preference writes and bus posts made on it
        // have happened before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installMoodCube() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.vivo.moodcube";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private SharedPreferences weatherConfig() {
        return app.getSharedPreferences("weatherConfig", 0);
    }

    @Test
    public void opensWithTitleBackArrowAndBothBoxes() {
        WelravexSettings screen = open();
        ArrayList<View> title = new ArrayList<>();
        screen.toolbar.findViewsWithText(title, "Creative effects", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        ImageButton back = null;
        for (View v : screen.toolbar.getTouchables()) {
            if (v instanceof ImageButton) {
                back = (ImageButton) v;
            }
        }
        assertTrue(back != null && back.isShown() && back.getDrawable() != null);
        assertEquals("Weather effect", ((TextView) row(screen, 0).findViewById(android.R.id.title)).getText().toString());
        assertEquals("Light effect", ((TextView) row(screen, 1).findViewById(android.R.id.title)).getText().toString());

        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void boxesShowTheStoredFlagsWhichDefaultToTrue() {
        // Only the light flag is stored, as false. The weather flag is absent, so the first box
        // shows the default true.
        weatherConfig().edit().putBoolean("key_light_animation", false).commit();
        WelravexSettings screen = open();
        assertTrue(shownChecked(row(screen, 0)));
        assertFalse(shownChecked(row(screen, 1)));
    }

    @Test
    public void withMoodCubeAClickTogglesTheBoxStoresItAndTellsTheEngine() {
        installMoodCube();
        WelravexSettings screen = open();

        // Row 0 is the weather box and row 1 the light box, as the titles in the first test show.
        click(row(screen, 0));
        assertFalse(screen.settingsFragment.weatherPreference.isChecked());
        assertFalse(shownChecked(row(screen, 0)));
        assertFalse(weatherConfig().getBoolean("key_weather_animation", true));
        click(row(screen, 1));
        assertFalse(weatherConfig().getBoolean("key_light_animation", true));

        // There is one bus message per click, in click order: what 5 for weather and 6 for light,
        // each carrying the new value false.
        assertEquals(2, engineMessages.size());
        assertEquals(5, engineMessages.get(0).what);
        assertEquals(Boolean.FALSE, engineMessages.get(0).obj);
        assertEquals(6, engineMessages.get(1).what);
        assertEquals(Boolean.FALSE, engineMessages.get(1).obj);
        // No install activity is started when the package is present.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutMoodCubeAClickAsksToInstallItAndLeavesTheBox() {
        WelravexSettings screen = open();
        List<Integer> posted = new ArrayList<>();
        // This listener on channel 10 is added only for this click and removed right after, so it
        // records just what the click posts.
        Bus.register(10, posted, msg -> posted.add(msg.what));

        click(row(screen, 0));
        Bus.unregister(posted);

        // The click posts 10 and leaves the box checked with no flag stored. It sends nothing to
        // channels 5 or 6 and starts a package-archive view intent for the bundled APK with an
        // install tip.
        assertEquals(List.of(10), posted);
        assertTrue(screen.settingsFragment.weatherPreference.isChecked());
        assertFalse(weatherConfig().contains("key_weather_animation"));
        assertTrue(engineMessages.isEmpty());
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file:///system/custom/app/MoodCube/MoodCube.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getBooleanExtra("system_install", false));
        assertEquals(app.getString(R.string.need_install_moodcube_desc), install.getStringExtra("install_tip"));
    }
}
