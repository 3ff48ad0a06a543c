/*
 * A ButtonCore variant that applies alpha animation frames to its host view, except in one
 * white-text drawing mode where the frame only updates a stored multiplier.
 */
package app.ui.button;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;

public final class AlphaVButton extends ButtonCore {

    public final androidx.appcompat.app.AppHandler mainHandler;
    public static final int defaultState = 0;

    public AlphaVButton() {
        mainHandler = new androidx.appcompat.app.AppHandler(this, Looper.getMainLooper(), 4);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The multiplier path needs a Button host, drawTypeValue 3 and text exactly opaque white.
        // The animator must carry a Float property named alpha.
        if (hostView instanceof Button
                && drawTypeValue == 3
                && textColorCurrent == Color.parseColor("#ffffff")) {
            alphaMultiplier = (Float) animation.getAnimatedValue("alpha");
        } else {
            hostView.setAlpha((Float) animation.getAnimatedValue("alpha"));
        }
    }
}
