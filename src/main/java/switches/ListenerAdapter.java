package switches;

import android.view.View;

import app.widget.ViewToggleListener;

/**
 * Hands a switch's checked change on to the wrapped listener: kind 0 wraps a ViewToggleListener,
 * kind 1 a CheckedChangeCallback.
 */
public final class ListenerAdapter implements BbkCheckedListener {
    public final Object listener;
    public final int kind;

    public ListenerAdapter(Object listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(View button, boolean isChecked) {
        if (listener == null) {
            return;
        }
        if (kind == 0) {
            ((ViewToggleListener) listener).onViewToggled(button, isChecked);
        } else {
            ((CheckedChangeCallback) listener).onCheckedChangedView(button, isChecked);
        }
    }
}
