/*
 * Base for a drawable unit that owns TextureAnimations keyed by int and reads textures from a
 * shared RenderResource under the same keys. It forwards visibility, size, state and reset calls
 * to every animation, while subclasses supply onInit and renderGroup.
 */
package render;

import android.util.SparseArray;

import app.compat.CompatUtils;
import app.lockwallpaper.BitmapUtils;


public abstract class RenderGroup {
    public RenderResource resource;
    public int state;
    public final SparseArray<TextureAnimation> animations;
    /**
     * Starts at 0; BaseRender uses it to find this group's RenderLayer.
     */
    public int key;

    public RenderGroup(RenderResource resource) {
        this.animations = new SparseArray();
        this.state = 3;
        this.resource = resource;
        this.key = 0;
    }

    public final void resetAnimations() {
        for(int i = 0; i < this.animations.size(); ++i) {
            TextureAnimation animation = this.animations.valueAt(i);
            animation.prepare();
        }
    }

    public void onPrepare(Canvas2 canvas) {
    }

    /**
     * Takes the texture out of the shared resource before releasing it, so later lookups by any
     * group miss it. An absent key does nothing.
     */
    public final void removeTexture(int key) {
        SparseArray textures = resource.textures;
        TextureBitmap recycle = (TextureBitmap) textures.get(key);
        if (recycle != null) {
            textures.remove(key);
            recycle.release();
        }
    }

    public abstract void onInit();

    public abstract boolean renderGroup(Canvas2 canvas2, long time);

    public void setVisible(boolean visible) {
        for(int i = 0; i < this.animations.size(); ++i) {
            TextureAnimation animation = this.animations.valueAt(i);
            animation.onVisibleChanged(visible);
        }
    }

    public void setSize(int width, int height) {
        for(int i = 0; i < this.animations.size(); ++i) {
            TextureAnimation animation = this.animations.valueAt(i);
            animation.setViewport(width, height);
        }
    }


    /**
     * prepare runs on each animation before the map is emptied.
     */
    public void release() {
        this.resetAnimations();
        this.animations.clear();
    }

    public final boolean renderAnimation(int key, long time, Canvas2 canvas) {
        SparseArray textures = this.resource.textures;
        TextureAnimation animation = (TextureAnimation)this.animations.get(key);
        if (animation != null) {
            // The texture and the animation share the key; a missing texture reaches draw as null,
            // which then draws nothing.
            TextureBitmap texture = (TextureBitmap)textures.get(key);
            return animation.draw(canvas, texture, time);
        } else {
            return false;
        }
    }

    /**
     * Returns whether the state differs from the previous one, and every animation receives the
     * state number as its alpha.
     */
    public boolean setRenderState(int state) {
        BitmapUtils.logDebug("BaseRenderGroup", "[setRenderState] ".concat(CompatUtils.getStateName(state)));
        boolean changed = this.state != state;
        this.state = state;

        for(int i = 0; i < this.animations.size(); ++i) {
            TextureAnimation animation = this.animations.valueAt(i);
            animation.setAlpha(state);
        }

        return changed;
    }
}
