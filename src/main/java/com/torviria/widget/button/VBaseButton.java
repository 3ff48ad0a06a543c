package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that serves as its own title when a button core draws it; a and b set its text colour
 * as given.
 */
public class VBaseButton extends Button {
    public VBaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(int color) {
        super.setTextColor(color);
    }

    public void b(ColorStateList colors) {
        super.setTextColor(colors);
    }
}
