/*
 * Click handler that sends the settings activity back: each click logs a debug line, then calls
 * onBackPressed on the WelravexSettings instance passed in at construction.
 */
package app.wallpaper;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.lockwallpaper.BitmapUtils;

import com.vivo.welravex.WelravexSettings;

public final class BackClickListener implements View.OnClickListener {
    public final WelravexSettings settings;

    public BackClickListener(WelravexSettings welravexSettings) {
        this.settings = welravexSettings;
    }

    @Override
    public final void onClick(View view) {
        WelravexSearchIndexProvider welravexSearchIndexProvider = WelravexSettings.sHelper;
        ComponentActivity componentActivity = this.settings;
        // getClass throws NullPointerException here if the stored activity is null, before the log
        // line is written.
        componentActivity.getClass();
        BitmapUtils.logDebug("WelravexSettings", "onBack click.");
        componentActivity.onBackPressed();
    }
}
