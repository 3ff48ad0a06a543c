/*
 * Shared static layout state: a 540 by 824 design size plus assignable bounds and settings.
 */
package app.wallpaper2;

import android.graphics.PointF;
import android.graphics.RectF;

public abstract class LayoutConstants {
    public static final PointF designSize = new PointF(540.0f, 824.0f);
    public static RectF bounds;
    public static TripleIntHolder settings;
}
