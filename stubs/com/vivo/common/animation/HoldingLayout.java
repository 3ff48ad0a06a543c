// Stands in for the vivo framework's holding layout (com.vivo.common.animation.HoldingLayout): a
// plain frame that holds its children.
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HoldingLayout extends FrameLayout {
    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
