// Stands in for the vendor UI core's blurred linear layout (com.torviria.core.blur.VBlurLinearLayout):
// a LinearLayout that remembers its blur strength and redraws when the blur result comes.
package com.torviria.core.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VBlurLinearLayout extends LinearLayout {
    /** Blur state when the system refuses the blur. */
    public static int s = 0;
    /** Blur (material) alpha 0..1. */
    public float d = 1f;

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the layout with the blur result. */
    public void a(VBlurLinearLayout layout, boolean success) {
        layout.invalidate();
    }
}
