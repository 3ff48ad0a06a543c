package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container that scales about its centre while pressed (ScaleUpdateListener drives it).
 */
public class VShadowLayout extends FrameLayout {
    /** Press-scale mode shared by all shadow layouts; 0 scales the whole layout. */
    public static int x = 0;

    public VShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
