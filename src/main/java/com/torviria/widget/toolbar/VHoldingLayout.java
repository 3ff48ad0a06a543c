/*
 * A deprecated HoldingLayout subclass that only adds info logging when inflation finishes and when
 * a child is added; child removal goes straight to the superclass.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.vivo.common.animation.HoldingLayout;

@Deprecated
public class VHoldingLayout extends HoldingLayout {
    public VHoldingLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        VLogUtils.i("VHoldingLayout", "onFinishInflate: ");
    }
    @Override
    public final void onViewAdded(View view) {
        super.onViewAdded(view);
        // The child appears in the log through string concatenation, that is, its toString().
        VLogUtils.i("VHoldingLayout", "onViewAdded: child = " + view);
    }
    @Override
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
    }
}
