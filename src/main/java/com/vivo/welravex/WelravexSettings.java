/*
 * Shows a toolbar over a preference list with a weather checkbox and a light checkbox. The nested
 * SettingsFragment loads each box from a stored boolean that defaults to true, saves each change
 * and posts it on Bus, 5 for weather and 6 for light. A click while MoodCube is missing posts Bus
 * message 10, which the same fragment handles by opening an install view for the MoodCube package
 * at a fixed system path. The activity sets the status bar color and icon shade from blur, global
 * theme and night mode, and fits the cutout and navigation area. onCreate commits the fragment,
 * and onStart then reads its list view and attaches scroll listeners once.
 */
package com.vivo.welravex;

import text.StatusBarStyle;

import app.wallpaper.ViewCompatUtils;
import app.wallpaper.BackClickListener;
import app.wallpaper.WelravexSearchIndexProvider;
import app.wallpaper.ScrollBlurListener;

import app.compat.CompatUtils;

import app.responsive.grid.ResponsiveCalculate;

import app.util.AppUtils;

import ui.ViewLayoutConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import app.lockwallpaper.Bus;
import app.lockwallpaper.BusListener;
import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.DeviceUtils;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.io.File;

/**
 * 设置界面Activity
 * 用于用户开启/关闭创意特效功能（天气特效、光点特效）
 */
public class WelravexSettings extends FragmentActivity {
    private static final String TAG = "WelravexSettings";
    public static final WelravexSearchIndexProvider
            sHelper = new WelravexSearchIndexProvider();
    public VToolbar toolbar;

    /**
     * Makes onStart attach the scroll listeners only once per activity instance.
     */
    public boolean listenersAdded;

    public SettingsFragment settingsFragment;

    /**
     * Read once in onCreate. When set, the status bar color comes from the theme, and the card
     * background and navigation-height adjustments are skipped.
     */
    public boolean applyGlobalTheme;

    /**
     * Holds the night-mode bits of the configuration. It starts at 0 (UI_MODE_NIGHT_UNDEFINED),
     * which onUiModeChanged never treats as already applied.
     */
    public int uiMode;

    public VRecyclerView recyclerView;

    public NestedScrollLayout nestedScrollLayout;

    /**
     * Recomputed in onCreate and on each configuration change; onCreate reads its screen type to
     * choose the cutout mode.
     */
    public ResponsiveState responsiveState;

    /**
     * Holds the weather and light checkboxes and listens for Bus message 10. It registers in
     * onCreatePreferences and unregisters in onDestroy.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, BusListener {
        public CheckBoxPreference weatherPreference;
        public CheckBoxPreference lightPreference;

        @Override
        public final void onDestroy() {
            super.onDestroy();
            BitmapUtils.logDebug(TAG, "fragment onDestroy ");
            Bus.unregister(this);
        }

        @SuppressLint("PrivateResource")
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.setting_preferences);
            PreferenceScreen preferenceScreen =
                    getPreferenceScreen();
            // Message 10 is posted by onPreferenceClick when MoodCube is not installed.
            Bus.register(10, this,
                    this);

            // Each key must exist in setting_preferences; an unmatched key leaves that field null
            // and its box without listeners.
            if (preferenceScreen != null) {
                weatherPreference = (CheckBoxPreference)
                        preferenceScreen.findPreference("preferences_button_weather");
                if (weatherPreference != null) {
                    // A missing stored value counts as enabled, so with nothing stored both boxes
                    // show checked.
                    boolean status = AppUtils.getPrefs(requireContext()).getBoolean("key_weather_animation", true);
                    weatherPreference.setChecked(status);
                    weatherPreference.setOnPreferenceChangeListener(this);
                    weatherPreference.setOnPreferenceClickListener(this);
                }
                lightPreference = (CheckBoxPreference) preferenceScreen.findPreference("preferences_button_light");
                if (lightPreference != null) {
                    boolean status = AppUtils.getPrefs(requireContext()).getBoolean("key_light_animation", true);
                    lightPreference.setChecked(status);
                    lightPreference.setOnPreferenceChangeListener(this);
                    lightPreference.setOnPreferenceClickListener(this);
                }
            }
        }

        @Override
        public void onMessage(Message msg) {
            if (msg.what == 10) {
                Context context = requireContext();
                try {
                    // Opens a VIEW intent on the fixed APK path with the APK MIME type in a new
                    // task. Any failure, such as no activity handling the intent, is only logged.
                    File f = new File("/system/custom/app/MoodCube/MoodCube.apk");
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("system_install", true);
                    intent.putExtra("install_tip", context.getResources().getString(R.string.need_install_moodcube_desc));
                    intent.setDataAndType(Uri.fromFile(f), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
                    context.startActivity(intent);
                } catch (Exception e) {
                    BitmapUtils.logError("PMUtils", e.getMessage());
                }
            }
        }

        @Override
        public final boolean onPreferenceClick(@NonNull Preference preference) {
            BitmapUtils.logDebug(TAG, "onclick " + preference.toString());

            // When MoodCube is missing, message 10 is posted and returning true ends the click
            // there. Returning false lets normal preference click handling continue.
            final boolean result = CompatUtils.isMoodCubeInstalled(requireContext());
            if (!result) {
                Bus.post(10);
                return true;
            }
            return false;
        }

        /**
         * Stores the new state of a box in weatherConfig and tells the wallpaper engine: Bus 5 for
         * the weather effect, 6 for the light effect, each with the Boolean.
         */
        @Override
        public final boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
            // A null or non-Boolean value counts as false.
            boolean enabled = Boolean.TRUE.equals(newValue);
            if (preference == weatherPreference) {
                AppUtils.getPrefs(requireContext()).edit().putBoolean("key_weather_animation", enabled).apply();
                Bus.post(5, enabled);
            } else if (preference == lightPreference) {
                AppUtils.getPrefs(requireContext()).edit().putBoolean("key_light_animation", enabled).apply();
                Bus.post(6, enabled);
            }
            // Returning true lets the checkbox accept the new state in every case, including a
            // preference that matched neither field.
            return true;
        }

        /**
         * The list is a VRecyclerView, so the activity can read how far it has scrolled.
         */
        @Override
        public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            VRecyclerView list = new VRecyclerView(parent.getContext());
            list.setId(R.id.recycler_view);
            list.setLayoutManager(onCreateLayoutManager());
            // Without clipping, rows scroll through the top padding; updateTitleDivider measures
            // scrolling against that padding.
            list.setClipToPadding(false);
            return list;
        }
    }

    @ColorInt
    public final int getStatusBarColor() {
        if (VBlurUtils.getGlobalBlurEnabled()) {
            return Color.TRANSPARENT;
        }
        if (!applyGlobalTheme) {
            return Color.WHITE;
        }
        @SuppressLint("DiscouragedApi") int statusBarBackgroundId = VGlobalThemeUtils.getGlobalIdentifier(this, "vivo_window_statusbar_bg_color", "color", "vivo");
        if (VResUtils.isAvailableResId(statusBarBackgroundId)) {
            return VResUtils.getColor(this, statusBarBackgroundId);
        }
        return Color.WHITE;
    }

    public void updateToolbarAlpha(float topPercent) {
        BitmapUtils.logDebug(TAG, "onScrollTopCalculated - topPercent: " + topPercent);
        VToolbar toolbar = this.toolbar;
        if (toolbar == null) {
            return;
        }
        // toolbar.B chooses what the scroll fraction drives: the blur alpha when it is set, and
        // the title divider's alpha otherwise.
        if (toolbar.B) {
            toolbar.setVToolbarBlureAlpha(topPercent);
        } else {
            toolbar.setTitleDividerAlpha(topPercent);
        }
    }

    public void updateTitleDivider() {
        // The divider shows once the list is translated upward or has scrolled past its top
        // padding. With a padding of 40 px, a scrolled dy of -30 shows it and -40 does not. Both
        // views must already be set, and onStart checks this before calling.
        boolean value = recyclerView.getTranslationY() < 0 || recyclerView.getScrolledDy() > -recyclerView.getPaddingTop();
        toolbar.setTitleDividerVisibility(value);
    }

    public void updateStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is changed below; every other visibility flag is
        // kept.
        int visibilityFlags = window.getDecorView().getSystemUiVisibility();
        @ColorInt int statusBarColor = getStatusBarColor();
        // White from getStatusBarColor follows night mode: a black bar with light icons at night,
        // and a white bar with dark icons otherwise.
        if (statusBarColor == Color.WHITE) {
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                statusBarColor = Color.BLACK;
                visibilityFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                statusBarColor = Color.WHITE;
                visibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (statusBarColor != Color.BLACK) {
            // A transparent bar always gets dark icons.
            if (statusBarColor == Color.TRANSPARENT) {
                visibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Computes perceived luminance from 0 to 1, and a bar at or below 0.4 counts as
                // dark. For 0xFF336699, (51·0.299 + 102·0.587 + 153·0.114) / 255 ≈ 0.363, and 1 −
                // 0.363 ≈ 0.637 ≥ 0.6, so LIGHT_STATUS_BAR is cleared, giving light icons.
                double darkAlpha = (Color.red(statusBarColor) * 0.299
                        + Color.green(statusBarColor) * 0.587
                        + Color.blue(statusBarColor) * 0.114) / 255;
                if ((1 - darkAlpha) >= 0.6) {
                    visibilityFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    visibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
        } else if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
            statusBarColor = Color.WHITE;
            visibilityFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            statusBarColor = Color.BLACK;
            visibilityFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().setStatusBarColor(statusBarColor);
        getWindow().getDecorView().setSystemUiVisibility(visibilityFlags);
    }

    public void onUiModeChanged(int uiMode) {
        BitmapUtils.logDebug(TAG, "uiMode: " + uiMode + " currentMode: " + this.uiMode);
        // A repeated call with the same nonzero mode does nothing. A stored 0 always falls
        // through, so the first call from onCreate always applies.
        if (this.uiMode != 0 && this.uiMode == uiMode) {
            return;
        }
        
        this.uiMode = uiMode;
        updateStatusBar();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        responsiveState = ResponsiveCalculate.createState(this);
        // Keeps only the night bits, so a configuration change that leaves night mode unchanged
        // returns early in onUiModeChanged.
        onUiModeChanged(newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VBlurUtils.setGlobalViewBlurEnabled(true);
        BitmapUtils.logDebug(TAG, "onCreate.");
        responsiveState = ResponsiveCalculate.createState(this);
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(this);
        setContentView(R.layout.activity_welravex_settings);
        if (DeviceUtils.isRom152() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StatusBarStyle.applyStatusBarStyle(getWindow());
        }
        if (VBlurUtils.getGlobalBlurEnabled()) {
            Window window = getWindow();
            // Replaces all visibility flags so content lays out under the status bar;
            // updateStatusBar then only adds or clears the light-status-bar flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor());
            updateStatusBar();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (responsiveState == null) {
                    responsiveState = ResponsiveCalculate.createState(this);
                }
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Screen type 2 keeps the window out of the display cutout; every other type lets
                // it extend into the cutout.
                if (ResponsiveCalculate.getScreenType(responsiveState.g) == 2) {
                    ViewCompatUtils.disableCutoutMode(layoutParams);
                } else {
                    ViewCompatUtils.enableCutoutAlways(layoutParams);
                }
                window.setAttributes(layoutParams);
            }
        }

        toolbar = findViewById(R.id.vtoolbar);
        toolbar.bringToFront();
        toolbar.setVToolbarBlureAlpha(0.0F);
        toolbar.setCardStyle(FtBuild.getRomVersion() >= 15.0);
        toolbar.setTitle(getString(R.string.settings_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        RelativeLayout rlSettings = findViewById(R.id.defomer_setting_rl);
        // The card background is set only on that ROM and only without a global theme.
        if (DeviceUtils.isRom152() && !applyGlobalTheme) {
            rlSettings.setBackgroundResource(R.color.card_background);
        }
        // Applies on Android 15 and later with button navigation, and only without a global theme.
        // rlSettings is resized to the navigation bar height plus the bottom mandatory gesture
        // inset, for example 48 + 30 = 78 px. The insets are returned unconsumed, so child views
        // still receive them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (!DeviceUtils.isGestureNavigationOn(this)) {
                ViewCompat.setOnApplyWindowInsetsListener(rlSettings, (rootView, insets) -> {
                    if (!applyGlobalTheme) {
                        int navBottomInset = insets.getInsets(WindowInsets.Type.mandatorySystemGestures())
                                .bottom;
                        rlSettings.getLayoutParams().height = getResources()
                                .getDimensionPixelSize(R.dimen.vivo_navigation_bar_height)
                                + navBottomInset;
                        BitmapUtils.logDebug(TAG, "update nav height" + navBottomInset);
                    }
                    return insets;
                });
            }
        }
        nestedScrollLayout = findViewById(R.id.recycler_view_nested_layout_container);
        settingsFragment = new SettingsFragment();
        // commit() is asynchronous; super.onStart runs the pending transaction, which is why
        // onStart can read the fragment's list view.
        var transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.setting_preference, settingsFragment);
        transaction.commit();
        // Posted to the decor view so search indexing runs after onCreate returns rather than
        // inside it.
        getWindow().getDecorView().post(() -> WelravexSearchIndexProvider.indexData(this));
        BitmapUtils.logDebug(TAG, "uiMode: " + getResources().getConfiguration().uiMode);
        onUiModeChanged(getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        listenersAdded = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Fetched again on every start; the cast holds because onCreateRecyclerView builds a
        // VRecyclerView.
        recyclerView = (VRecyclerView) settingsFragment.getListView();
        // Later starts skip this block so the listeners are not added twice.
        if (listenersAdded) {
            return;
        }
        if (nestedScrollLayout != null && recyclerView != null) {
            updateTitleDivider();
            nestedScrollLayout.setAllowedListenOutOfChild(true);
            ViewLayoutConfig viewLayoutConfig = new ViewLayoutConfig();
            // The scroll listener and the nested-scroll callback share one ViewLayoutConfig. The
            // toolbar follows nested scrolling only while
            // viewLayoutConfig.isInNightAndGlobalSlide() is true.
            recyclerView.addOnScrollListener(new ScrollBlurListener(this, viewLayoutConfig));
            nestedScrollLayout.setNestedListener((target, scrollTop) -> {
                if (viewLayoutConfig.isInNightAndGlobalSlide()) {
                    toolbar.scrollToTop(this, scrollTop);
                }
            });
        }
        listenersAdded = true;
    }
}
