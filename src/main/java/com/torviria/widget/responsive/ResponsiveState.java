package com.torviria.widget.responsive;

import android.view.Display;

/**
 * The window state ResponsiveCalculate works out for a screen: a window mode, a layout (device)
 * type, the width, the display and its rotation.
 */
public class ResponsiveState {
    /** Window mode: 1 portrait fullscreen, 16 landscape fullscreen, 2/4/8 and 32/64/128 split, 256 freeform. */
    public int a;
    /** Layout type: 1 phone, 2 tablet, 4/8 foldable (long / not long), 16 flip. */
    public int b;
    /** Window width in px. */
    public int c;
    public int d;
    public int e;
    public Display f;
    /** Display rotation (Surface.ROTATION_*). */
    public int g;

    public void a(int layout) {
        this.b = layout;
    }

    public void b(Display display) {
        this.f = display;
    }

    public void c(int rotation) {
        this.g = rotation;
    }

    public void d(int mode) {
        this.a = mode;
    }

    public void e(int width) {
        this.c = width;
    }
}
