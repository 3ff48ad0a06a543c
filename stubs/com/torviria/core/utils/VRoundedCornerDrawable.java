// Stands in for the vendor UI core's rounded card drawable (com.torviria.core.utils.VRoundedCornerDrawable):
// fills its bounds with one colour, with smooth corners of one radius switched on per corner.
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class VRoundedCornerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final G2PathCache pathCache = new G2PathCache();
    private int radius;
    private int color;
    private int alpha = 255;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean rightBottom = true;
    private boolean leftBottom = true;

    public VRoundedCornerDrawable() {
        this(0, 0);
    }

    public VRoundedCornerDrawable(int radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setCorner(boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
        invalidateSelf();
    }

    public void setLeftTopCorner(boolean on) {
        leftTop = on;
        invalidateSelf();
    }

    public void setRightTopCorner(boolean on) {
        rightTop = on;
        invalidateSelf();
    }

    public void setLeftBottomCorner(boolean on) {
        leftBottom = on;
        invalidateSelf();
    }

    public void setRightBottomCorner(boolean on) {
        rightBottom = on;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) {
            return;
        }
        int a = (color >>> 24) * alpha / 255;
        if (a == 0) {
            return;
        }
        paint.setColor(color);
        paint.setAlpha(a);
        canvas.drawPath(pathCache.getG2RoundConerPath(radius, b.left, b.top, b.right, b.bottom,
                leftTop, rightTop, rightBottom, leftBottom), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
