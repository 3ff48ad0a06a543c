/*
 * Plays the frame sequence of one rain streak taken from a resource array. Each new pass of the
 * sequence is placed at a random spot with a random alpha. Each draw call advances at least one
 * frame, or, on the last frame, waits for a number of calls set by frameDelay and frameThreshold.
 * The current frame is decoded and uploaded when dynamic weather is on or a fade-in runs. The
 * texture is then drawn with the centre of its bounds as the position and an alpha scaled by the
 * caller's ratio.
 */
package app.rain;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.vivo.welravex.R;

import java.util.Random;

import app.lockwallpaper.BitmapUtils;
import app.lockwallpaper.WeatherUtils;
import render.Canvas2;
import wallpaper.texture.PositionedBitmapTexture;

public final class RainStreakSprite {

    public final Context context;
    /**
     * Resource ids are read from the array once; the first frame fixes width and height for the
     * whole sequence.
     */
    public final int[] frameIds;
    public final int resArrayId;
    public int frameIndex;
    public final RectF bounds;
    public final boolean lightMode;
    /**
     * maxX and maxY are exclusive limits for the random start position; width and height come from
     * the first frame.
     */
    public int maxX, maxY, width, height;
    public final PositionedBitmapTexture sprite;
    public final Random random;
    public int alpha;
    public int frameDelay;
    public int frameThreshold;
    /**
     * Sums frameDelay on each draw spent waiting at the last frame.
     */
    public int frameCounter;
    /**
     * When set, new streaks pick from the brighter alpha ranges; it is read only when a streak
     * restarts.
     */
    public volatile boolean bright;

    public RainStreakSprite(Context context, int resArrayId, int frameDelay, int frameThreshold, boolean lightMode) {
        maxX = 0;
        maxY = 0;
        width = 0;
        height = 0;
        alpha = 0;
        this.frameDelay = 0;
        this.frameThreshold = 0;
        frameCounter = 0;
        bright = false;
        this.context = context;
        TypedArray typedarray = context.getResources().obtainTypedArray(resArrayId);
        int len = typedarray.length();
        int[] ids = new int[len];
        for (int i = 0; i < len; i++) {
            // Entries that are not resources give 0 through the default argument.
            ids[i] = typedarray.getResourceId(i, 0);
        }
        // The ids are copied out first, because a TypedArray must not be used after recycle.
        typedarray.recycle();
        frameIds = ids;
        this.resArrayId = resArrayId;
        // Starting at -1 makes the first draw step to frame 0, which places the streak.
        frameIndex = -1;
        bounds = new RectF();
        this.frameDelay = frameDelay;
        this.frameThreshold = frameThreshold;
        this.lightMode = lightMode;
        // Only the first frame is decoded here; a null result leaves width and height at 0.
        Bitmap bitmap = loadBitmap(frameIds[0]);
        if (bitmap != null && !bitmap.isRecycled()) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        PositionedBitmapTexture ptexture = new PositionedBitmapTexture(bitmap);
        ptexture.bounds = new RectF();
        if (bitmap != null && !bitmap.isRecycled()) {
            ptexture.bitmapWidth = bitmap.getWidth();
            ptexture.bitmapHeight = bitmap.getHeight();
        }
        sprite = ptexture;
        random = new Random();
        // The nextInt calls in draw need maxX and maxY above zero, so the first frame must be
        // narrower than the screen's short side.
        maxX = WeatherUtils.getScreenMinSize(this.context) - width;
        maxY = WeatherUtils.dipToPx(this.context, 120F);
    }

    public final void draw(Canvas2 canvas, boolean stopping, float ratio, boolean fadingIn) {
        boolean notLastFrame = false;
        if (frameIndex != frameIds.length - 1) {
            notLastFrame = true;
        }
        // The last frame is held while stopping, or until the delay counter reaches the threshold
        if (!notLastFrame) {
            if (!stopping) {
                // With threshold 1000, 22 draws return here and the 23rd reaches 1035 and restarts
                // the sequence; the waiting draws draw nothing.
                frameCounter += frameDelay;
                if (frameCounter >= frameThreshold) {
                    frameCounter = 0;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        frameIndex += 1;
        if (frameIndex >= frameIds.length) {
            frameIndex = 0;
        }
        int id = frameIds[this.frameIndex];
        if (this.frameIndex == 0) {
            // A new streak starts at a random position with a random alpha
            bounds.left = random.nextInt(maxX);
            bounds.top = random.nextInt(maxY);
            bounds.right = bounds.left + width;
            bounds.bottom = bounds.top + height;
            // nextInt(n) yields 0 to n-1, so res1 gives 102 to 203 in light mode or 128 to 229
            // otherwise, and res2 or res3 give 192 to 254 or 230 to 254. Any other array keeps the
            // previous alpha.
            if (bright) {
                if (resArrayId == R.array.rain_flow_res1) {
                    if (lightMode) {
                        alpha = 102 + random.nextInt(102);
                    } else {
                        alpha = 128 + random.nextInt(102);
                    }
                } else if (resArrayId == R.array.rain_flow_res2 || resArrayId == R.array.rain_flow_res3) {
                    if (lightMode) {
                        alpha = 192 + random.nextInt(63);
                    } else {
                        alpha = 230 + random.nextInt(25);
                    }
                }
            } else {
                alpha = 51 + random.nextInt(77);
            }
        }
        boolean enabled = WeatherUtils.getInstance(context.getApplicationContext()).mIsWeatherDynamicChange;
        // Without dynamic weather or a fade-in, no bitmap is uploaded, and the last uploaded
        // texture is drawn again at the old bounds.
        if (enabled || fadingIn) {
            if (!enabled) {
                // With weather off during a fade-in, the index steps once more, so the sequence
                // runs two frames per draw.
                frameIndex += 1;
                if (frameIndex >= frameIds.length) {
                    frameIndex = 0;
                }
                id = frameIds[frameIndex];
            }
            // The frame is decoded from resources on every upload.
            Bitmap bitmap = loadBitmap(id);
            sprite.setBitmap(bitmap);
            sprite.bounds = bounds;
            sprite.upload(canvas);
        }
        // For example, alpha 102 and ratio 0.9 give 102 × 0.9 / 255 = 0.36.
        float alphaRatio = alpha * ratio / 255.0F;
        RectF spriteBounds = sprite.bounds;
        // For example, bounds.left 100 and a bitmap width of 40 give centerX 120.
        int centerX = (int) (sprite.bitmapWidth / 2.0F + spriteBounds.left);
        int centerY = (int) (sprite.bitmapHeight / 2.0F + spriteBounds.top);
        canvas.save(3);
        canvas.setAlpha(alphaRatio);
        canvas.drawTexture(sprite, centerX, centerY, sprite.bitmapWidth, sprite.bitmapHeight);
        canvas.restore();
    }

    public final Bitmap loadBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception exception) {
            BitmapUtils.logDebug("SequenceAnimationView", (new StringBuilder()).append("getBitmapDrawable e = ").append(exception).toString());
        }
        return bitmap;
    }

    public final void release() {
        if (sprite != null) {
            sprite.release();
        }
    }
}
