package switches;

import android.view.View;

/**
 * Checked-state callback of a switch preference: one path for a change made through the
 * preference, one for a change made on the switch view.
 */
public interface CheckedChangeCallback {
    void onCheckedChangedPreference(boolean isChecked);

    void onCheckedChangedView(View view, boolean isChecked);
}
