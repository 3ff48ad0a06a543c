// Stands in for the vendor UI core's blurred linear layout (com.torviria.core.blur.VBlurLinearLayout):
// a LinearLayout that remembers its blur strength and whether the system granted the blur.
package com.torviria.core.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VBlurLinearLayout extends LinearLayout {
    /** Blur state when the system refuses the blur. */
    public static int s = 0;
    /** Blur (material) alpha 0..1. */
    public float d = 1f;
    /** Whether the system granted the blur. */
    public boolean blurred;

    public VBlurLinearLayout(Context context) {
        super(context);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Records the blur result for the layout and redraws it. */
    public void a(VBlurLinearLayout layout, boolean success) {
        layout.blurred = success;
        layout.invalidate();
    }
}
