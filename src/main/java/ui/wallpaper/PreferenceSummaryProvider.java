package ui.wallpaper;

import android.text.TextUtils;

import androidx.core.widget.NestedScrollView;
import androidx.core.widget.f_2;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.R$string;
import androidx.preference.u_2;

import app.callback.AiDataCallback;

public final class PreferenceSummaryProvider implements f_2, u_2, AiDataCallback {

    public static PreferenceSummaryProvider listSummary;

    public static PreferenceSummaryProvider editTextSummary;

    public static PreferenceSummaryProvider defaultSummary;

    public int mode;

    /**
     * Mode 2 makes b cast to EditTextPreference. Any other value makes it cast to ListPreference,
     * so the preference passed in must match the mode.
     */
    public PreferenceSummaryProvider(int mode) {
        this.mode = mode;
    }

    @Override
    public void a(NestedScrollView view) {
    }

    // Mode 2 summarizes an EditTextPreference, any other mode a ListPreference; empty values show "not set".
    public CharSequence b(Preference preference) {
        String string;
        CharSequence string2;
        switch (this.mode) {
            case 2:
                EditTextPreference Preference2 = (EditTextPreference) preference;
                if (TextUtils.isEmpty(Preference2.S0)) {
                    string = Preference2.X.getString(R$string.not_set);
                } else {
                    string = Preference2.S0;
                }
                return string;
            default:
                ListPreference Preference = (ListPreference) preference;
                if (TextUtils.isEmpty(Preference.K())) {
                    string2 = Preference.X.getString(R$string.not_set);
                } else {
                    string2 = Preference.K();
                }
                return string2;
        }
    }

    /**
     * The argument is ignored. Mode is always 0 here, which selects the ListPreference summary.
     */
    public PreferenceSummaryProvider(Object obj) {
        mode = 0;
    }
}
