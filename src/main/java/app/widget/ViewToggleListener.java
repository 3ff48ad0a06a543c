package app.widget;

import android.view.View;

/**
 * Told when a two-state view (a switch) is turned on or off.
 */
public interface ViewToggleListener {
    void onViewToggled(View view, boolean enabled);
}
