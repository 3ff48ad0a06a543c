package com.torviria.widget.vclickdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A press overlay of a ClickSelectorDrawable. After release it keeps fading out in the drawable's
 * exiting list until finished is set, and the drawable then drops it.
 */
public abstract class ExitingSelector {
    /** The drawable this overlay belongs to. */
    public ClickSelectorDrawable drawable;
    /** Set when the fade-out has ended. */
    public boolean finished;
    /** When the press (enter) animation started, on the animation clock. */
    public long enterStartTime;

    /** Draws the overlay over the owner's bounds with the given corner radius and corners. */
    public abstract void draw(Canvas canvas, Paint paint, int radius, boolean leftTop, boolean rightTop,
                              boolean rightBottom, boolean leftBottom);

    public abstract void cancelAnimations();
}
