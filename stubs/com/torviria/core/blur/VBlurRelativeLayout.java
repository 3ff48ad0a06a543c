// Stands in for the vendor UI core's blurred relative layout (com.torviria.core.blur.VBlurRelativeLayout):
// a RelativeLayout that remembers its blur strength, material group and the blur result.
package com.torviria.core.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VBlurRelativeLayout extends RelativeLayout {
    /** Whether the system granted the blur. */
    public boolean i;
    /** Blur (material) alpha 0..1. */
    public float d = 1f;
    /** Material group id, -1 for none. */
    public int j = -1;

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the layout with the blur result. */
    public void b(VBlurRelativeLayout layout, boolean success) {
        layout.invalidate();
    }
}
