package toggle;

import android.view.View;

import animation3.AnimationHolder;

/**
 * Holds the switch view whose toggle animation an AnimationListener follows.
 */
public final class ToggleAnimationHolder extends AnimationHolder {
    public View view;
}
