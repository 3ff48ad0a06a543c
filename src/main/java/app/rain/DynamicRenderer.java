/*
 * Base for the weather wallpaper renderers: it holds the context, the last frame time and the
 * lockScreen flag, decodes bitmap resources, and declares the draw, fade, stop, ratio, size and
 * mode hooks that each renderer implements.
 */
package app.rain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.widget.MergedRoles;

import app.lockwallpaper.BitmapUtils;
import render.Canvas2;

public abstract class DynamicRenderer {
    public final Context context;
    
    /**
     * Subclasses subtract this from the incoming frame time to get per-frame deltas.
     */
    public long lastFrameTime;
    public boolean lockScreen;

    public DynamicRenderer(Context context) {
        // lockScreen starts true until a subclass or setLocked changes it.
        this.lockScreen = true;
        this.context = context;
    }

    /**
     * Returns null instead of throwing when decoding raises an exception; the failure is only
     * logged.
     */
    public final Bitmap loadBitmap(int resId) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            BitmapUtils.logDebug("DynamicRenderer", "getBitmapDrawable e = " + e);
            return null;
        }
    }

    public abstract void draw(Canvas2 canvas, long frameTime);

    /**
     * 启动淡入效果
     */
    public abstract void startFadeIn();

    /**
     * 启动淡出效果
     */
    public abstract void startFadeOut();

    public abstract void stopAnimations();

    /**
     * 是否正在淡出
     */
    public abstract boolean isFadingOut();

    /**
     * 释放资源
     */
    public abstract void destroy();

    /**
     * 设置控制器
     */
    public abstract void setController(MergedRoles controller);

    /**
     * 更新缩放比例
     */
    public abstract void updateHomeRatio();

    /**
     * 重置停止动画
     */
    public abstract void resetStop();

    /**
     * Only stores the flag; subclasses that cache values depending on lockScreen override this.
     */
    public void setLocked(boolean locked) {
        this.lockScreen = locked;
    }

    /**
     * 更新锁屏缩放比例
     */
    public abstract void updateLockRatio();

    /**
     * 设置尺寸
     */
    public abstract void setSize(int width, int height);

    /**
     * 设置显示模式
     */
    public abstract void setMode(int mode);

    /**
     * 是否动画稳定
     */
    public abstract boolean isSteady();

    /**
     * 开始停止动画
     */
    public abstract void startStopAnimation();

    public abstract boolean isStopAnimating();

    /**
     * Does nothing unless overridden.
     */
    public void reset() {
    }
}
