package desktop;

import com.vivo.welravex.WallpaperWelravexApplication;

import render.BaseRender;
import render2.DecolorBlurRenderGroup;

import welravex.task.ResourcesManager;

/**
 * Renderer of the static desktop effects (de-colour, blur, simple colour): one
 * DecolorBlurRenderGroup over the DesktopRes textures, drawing the lock texture in state 1 and the
 * home texture (with the previous one fading out) otherwise.
 */
public final class DesktopRender extends BaseRender {
    public DesktopRender(ResourcesManager resources, DesktopRes resource, WallpaperWelravexApplication application) {
        super(resources, resource, application);
    }

    @Override
    public final void reset() {
        DecolorBlurRenderGroup group = new DecolorBlurRenderGroup(resource);
        groups.put(group.key, group);
    }
}
