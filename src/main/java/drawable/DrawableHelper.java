/*
 * Resolves a drawable by resource id through AppCompat's shared ResourceManagerInternal instance.
 * The static block creates a ThreadLocal and a WeakHashMap without keeping either.
 */
package drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.WeakHashMap;

public abstract class DrawableHelper {

    public static final Object placeholder = null;

    static {
        new ThreadLocal<>();
        new WeakHashMap<>(0);
    }


    /**
     * 获取drawable
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }


}
