package switches;

import android.view.View;

/**
 * Told by a VMoveBoolButton when its checked state changes.
 */
public interface BbkCheckedListener {
    void onCheckedChanged(View button, boolean isChecked);
}
