/*
 * An animator listener tied to a ButtonCore and an int type. The cancel and end callbacks run the
 * same step for every type.
 */
package app.ui.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ButtonAnimListener extends AnimatorListenerAdapter {

    public final int type;

    public final ButtonCore owner;

    public ButtonAnimListener(ButtonCore owner, int type) {
        // Every type value, listed or not, is stored unchanged together with its owner.
        switch (type) {
            case 0:
            case 1:
            default:
                this.type = type;
                this.owner = owner;
                break;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (type) {
            case 0:
                // Each branch only calls getClass on owner. That throws NullPointerException when
                // owner is null and otherwise changes nothing.
                owner.getClass();
                break;

            default:
                owner.getClass();
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (type) {
            case 0:
                owner.getClass();
                break;

            default:
                owner.getClass();
                break;
        }
    }
}
