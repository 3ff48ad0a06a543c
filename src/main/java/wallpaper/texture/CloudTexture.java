/*
 * Scrolls a bitmap wider than the screen sideways and wraps it around at its ends. mLeftDestRect
 * keeps the current horizontal span, in bitmap coordinates, from one draw call to the next. Each
 * call shifts it by moveHeight, toward lower x for layout direction 0 (left-to-right) and toward
 * higher x otherwise. A span crossing either bitmap edge is drawn as two pieces, with the bitmap's
 * end and start side by side on screen. The four-argument constructor can start the span at an
 * offset and adds a vertical offset to the drawn rectangles.
 */
package wallpaper.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;

import render.Canvas2;
import render.Texture;

import logging.LogHelper;

public final class CloudTexture extends Texture {
    public final RectF mLeftDestRect = new RectF();
    public final RectF mLeftSrcRect = new RectF();
    public int mScreenHeight;
    public final RectF mRightDestRect = new RectF();
    public final RectF mRightSrcRect = new RectF();
    public int mScreenWidth;
    public final float mOffsetY;

    public int mBmHeight;
    public final int mBmWidth;
    /**
     * Set only by the two-argument constructor. Together with mScreenHeight > mBmHeight, it makes
     * each screen rectangle mScreenHeight tall instead of mBmHeight.
     */
    public final boolean isTiled;
    public int mLayoutDirection = 0;

    /**
     * Leaves mLeftDestRect all zero, so the first draw with a non-negative moveHeight resets the
     * span. Leaves mScreenHeight at 0, so the taller screen rectangle is used only after that
     * public field is set above mBmHeight.
     */
    public CloudTexture(Context context, Bitmap bitmap) {
        super(bitmap);
        isTiled = true;
        mBmWidth = bitmap.getWidth();
        mBmHeight = bitmap.getHeight();
        mBmHeight = bitmap.getHeight();
        mLayoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        mScreenWidth = WeatherUtils.getScreenMinSize(context);
        mOffsetY = WeatherUtils.dipToPx(context, 0);
    }


    public CloudTexture(Context context, Bitmap bitmap, int leftOffsetDp, int offsetYDp) {
        super(bitmap);
        isTiled = false;
        mBmWidth = bitmap.getWidth();
        mBmHeight = bitmap.getHeight();
        mLayoutDirection = context.getResources().getConfiguration().getLayoutDirection();
        mScreenWidth = WeatherUtils.getScreenMinSize(context);
        mScreenHeight = WeatherUtils.getScreenMaxSize(context);
        // A non-zero leftOffsetDp starts the span one screen width wide at minus the converted
        // offset; with 0 the span stays empty, as in the other constructor.
        if (leftOffsetDp != 0) {
            float leftOffset = 0 - WeatherUtils.dipToPx(context, leftOffsetDp);
            mLeftDestRect.left = leftOffset;
            mLeftDestRect.right = leftOffset + mScreenWidth;
        }
        mOffsetY = WeatherUtils.dipToPx(context, offsetYDp);
    }

    public final void draw(Canvas2 canvas, float moveHeight, float alphaRadio) {
        // A bitmap narrower than the screen draws nothing and leaves the canvas untouched.
        if (mBmWidth < mScreenWidth) {
            return;
        }
        canvas.save(3);
        canvas.setAlpha(alphaRadio);
        // Starts from the span stored by the previous call; moveHeight is a per-call step.
        float left = mLeftDestRect.left;
        float right = mLeftDestRect.right;
        int layout = mLayoutDirection;
        if (layout == 0) {
            left = left - moveHeight;
            right = right - moveHeight;
            BitmapUtils.logDebug("CloudTexture", "CloudTexture >> mScreenHeight: " + mScreenHeight + ",bmHeight: " + mBmHeight + ",newLeft: " + left + ",newRight: " + right);
            // Span at or left of bitmap x 0: restart at the last screen-width slice, e.g. bitmap
            // 3000 and screen 1080 give bitmap x 1920 to 3000 across the full screen.
            if (left <= 0f && right <= 0f) {
                float leftSrcLeft = (float) mBmWidth - (float) mScreenWidth;
                mLeftDestRect.set(leftSrcLeft, 0f, mBmWidth, (float) mBmHeight);
                if (isTiled && mScreenHeight > mBmHeight) {
                    int leftSrcRight = mScreenWidth;
                    int leftSrcBottom = mScreenHeight;
                    mLeftSrcRect.set(0f, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                } else {
                    int leftSrcRight = mScreenWidth;
                    int leftSrcBottom = mBmHeight;
                    mLeftSrcRect.set(0f, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                }
                canvas.drawTexture(mLeftDestRect, mLeftSrcRect, this);
            } else if (left > 0f) {
                mLeftDestRect.set(left, 0f, right, (float) mBmHeight);
                if (isTiled && mScreenHeight > mBmHeight) {
                    int leftSrcRight = mScreenWidth;
                    int leftSrcBottom = mScreenHeight;
                    mLeftSrcRect.set(0f, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                } else {
                    int leftSrcRight = mScreenWidth;
                    int leftSrcBottom = mBmHeight;
                    mLeftSrcRect.set(0f, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                }
                canvas.drawTexture(mLeftDestRect, mLeftSrcRect, this);
            } else if (left <= 0f && right > 0f) {
                float rightSrcLeft = (float) mScreenWidth - right;
                // Storing 0 as the left edge keeps later calls in this branch until right reaches
                // 0, since right alone describes the wrap.
                mLeftDestRect.set(0f, 0f, right, (float) mBmHeight);
                if (isTiled && mScreenHeight > mBmHeight) {
                    int leftSrcRight = mScreenWidth;
                    int leftSrcBottom = mScreenHeight;
                    mLeftSrcRect.set(rightSrcLeft, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                } else {
                    int leftSrcRight = mScreenWidth;
                    int leftSrcBottom = mBmHeight;
                    mLeftSrcRect.set(rightSrcLeft, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                }
                canvas.drawTexture(mLeftDestRect, mLeftSrcRect, this);
                mRightDestRect.set((float) mBmWidth - rightSrcLeft, 0f, mBmWidth, (float) mBmHeight);
                if (isTiled && mScreenHeight > mBmHeight) {
                    float rightSrcRight = rightSrcLeft;
                    int rightSrcBottom = mScreenHeight;
                    mRightSrcRect.set(0f, mOffsetY, rightSrcRight, rightSrcBottom + mOffsetY);
                } else {
                    float rightSrcRight = rightSrcLeft;
                    int rightSrcBottom = mBmHeight;
                    mRightSrcRect.set(0f, mOffsetY, rightSrcRight, rightSrcBottom + mOffsetY);
                }
                canvas.drawTexture(mRightDestRect, mRightSrcRect, this);
            } else {
                BitmapUtils.logError("CloudTexture", "onDraw error!!!");
            }
        } else {
            left = left + moveHeight;
            right = right + moveHeight;
            LogHelper.appendAndLog(new StringBuilder("CloudTexture >> mScreenHeight: ").append(mScreenHeight).append(",bmHeight: ")
                    .append(mBmHeight).append(",newLeft: ").append(left).append(",newRight: ").append(right)
                    .append(",bmWidth: "), mBmWidth, "CloudTexture");
            // An empty span (left == right, as in the zero start state) or one starting at or past
            // bmWidth resets to the first screen-width span.
            if (left != right && left < (float) mBmWidth) {
                // Span ends inside the bitmap: that slice fills the full screen width, with
                // mOffsetY applied to both rectangles in this direction.
                if (right <= (float) mBmWidth) {
                    mLeftDestRect.set(left, mOffsetY, right, (float) mBmHeight + mOffsetY);
                    if (isTiled && mScreenHeight > mBmHeight) {
                        int leftSrcRight = mScreenWidth;
                        int leftSrcBottom = mScreenHeight;
                        mLeftSrcRect.set(0f, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                    } else {
                        int leftSrcRight = mScreenWidth;
                        int leftSrcBottom = mBmHeight;
                        mLeftSrcRect.set(0f, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                    }
                    canvas.drawTexture(mLeftDestRect, mLeftSrcRect, this);
                } else if (left < (float) mBmWidth && right > (float) mBmWidth) {
                    float leftSrcRight = (mScreenWidth - ((float) mBmWidth - left));
                    float leftSrcBottom = (float) mBmWidth - left;
                    // Storing bmWidth as the right edge keeps later calls with a positive
                    // moveHeight in this branch until left reaches bmWidth, when the reset below
                    // takes over.
                    mLeftDestRect.set(left, mOffsetY, mBmWidth, (float) mBmHeight + mOffsetY);
                    if (isTiled && mScreenHeight > mBmHeight) {
                        float leftSrcRight2 = leftSrcBottom;
                        int leftSrcBottom2 = mScreenHeight;
                        mLeftSrcRect.set(0f, mOffsetY, leftSrcRight2, leftSrcBottom2 + mOffsetY);
                    } else {
                        float leftSrcRight2 = leftSrcBottom;
                        int leftSrcBottom2 = mBmHeight;
                        mLeftSrcRect.set(0f, mOffsetY, leftSrcRight2, leftSrcBottom2 + mOffsetY);
                    }
                    canvas.drawTexture(mLeftDestRect, mLeftSrcRect, this);
                    mRightDestRect.set(0f, mOffsetY, (float) leftSrcRight, (float) mBmHeight + mOffsetY);
                    if (isTiled && mScreenHeight > mBmHeight) {
                        int rightSrcBottom = mScreenHeight;
                        mRightSrcRect.set(leftSrcBottom, mOffsetY, mScreenWidth, rightSrcBottom + mOffsetY);
                    } else {
                        int rightSrcBottom = mBmHeight;
                        mRightSrcRect.set(leftSrcBottom, mOffsetY, mScreenWidth, rightSrcBottom + mOffsetY);
                    }
                    canvas.drawTexture(mRightDestRect, mRightSrcRect, this);
                } else {
                    BitmapUtils.logError("CloudTexture", "onDraw error!!!");
                }
            } else {
                mLeftDestRect.set(0f, mOffsetY, mScreenWidth, (float) mBmHeight + mOffsetY);
                if (isTiled && mScreenHeight > mBmHeight) {
                    int leftSrcRight = mScreenWidth;
                    int leftSrcBottom = mScreenHeight;
                    mLeftSrcRect.set(0f, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                } else {
                    int leftSrcRight = mScreenWidth;
                    int leftSrcBottom = mBmHeight;
                    mLeftSrcRect.set(0f, mOffsetY, leftSrcRight, leftSrcBottom + mOffsetY);
                }
                canvas.drawTexture(mLeftDestRect, mLeftSrcRect, this);
            }
        }
        canvas.restore();
    }
}
