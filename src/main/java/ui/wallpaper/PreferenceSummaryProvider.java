/*
 * Supplies summary text for list and edit-text preferences, showing a "not set" string when the
 * stored value is empty. The mode fixed at construction decides which preference type
 * provideSummary casts to. The class also implements a scroll listener and an AI-data callback,
 * and WallpaperImageProcessor passes an instance as the callback when it asks for the wallpaper to
 * be set again.
 */
package ui.wallpaper;

import android.text.TextUtils;

import androidx.core.widget.NestedScrollView;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.R;

import app.callback.AiDataCallback;

public final class PreferenceSummaryProvider implements NestedScrollView.OnScrollChangeListener, Preference.SummaryProvider, AiDataCallback {

    public static PreferenceSummaryProvider listSummary;

    public static PreferenceSummaryProvider editTextSummary;

    public static PreferenceSummaryProvider defaultSummary;

    public int mode;

    /**
     * Mode 2 makes provideSummary cast to EditTextPreference. Any other value makes it cast to ListPreference,
     * so the preference passed in must match the mode.
     */
    public PreferenceSummaryProvider(int mode) {
        this.mode = mode;
    }

    /**
     * The body is empty, so scroll changes are accepted and ignored.
     */
    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    // Mode 2 summarizes an EditTextPreference, any other mode a ListPreference; empty values show "not set".
    public CharSequence provideSummary(Preference preference) {
        String string;
        CharSequence string2;
        switch (this.mode) {
            case 2:
                EditTextPreference Preference2 = (EditTextPreference) preference;
                // TextUtils.isEmpty is true for both null and a zero-length string, so an unset
                // preference shows the not_set resource.
                if (TextUtils.isEmpty(Preference2.getText())) {
                    string = Preference2.getContext().getString(R.string.not_set);
                } else {
                    string = Preference2.getText();
                }
                return string;
            default:
                ListPreference Preference = (ListPreference) preference;
                // getEntry gives the display label for the current value, so a value with no
                // matching entry also reads as not set.
                if (TextUtils.isEmpty(Preference.getEntry())) {
                    string2 = Preference.getContext().getString(R.string.not_set);
                } else {
                    string2 = Preference.getEntry();
                }
                return string2;
        }
    }

    /**
     * The argument is ignored and mode becomes 0, which selects the ListPreference branch.
     */
    public PreferenceSummaryProvider(Object obj) {
        mode = 0;
    }
}
