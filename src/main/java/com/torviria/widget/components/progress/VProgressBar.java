package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.widget.ProgressBar;

import app.ui.button.WindowAttachListener;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.vbaseres.R;

import java.lang.ref.WeakReference;

/**
 * An indeterminate (loading) progress bar tinted with a custom colour or, while it follows the
 * system colours, the system's accent; the colour is applied again each time it is attached to a
 * window and its animation stops when detached.
 */
public class VProgressBar extends ProgressBar {
    public ColorStateList tintList;
    public ColorStateList backgroundTintList;
    public int tintColor;
    public boolean followSystemColor;
    public boolean customColorApplied;
    public boolean autoUpdateColor = true;
    public WindowAttachListener windowAttachListener;
    /** The context the bar was set up with. */
    public WeakReference<Context> b;

    public VProgressBar(Context context) {
        super(context);
    }

    public void init(Context context) {
        b = new WeakReference<>(context);
        setIndeterminate(true);
        // The loading look: the library's ring, turned by the indeterminate animation.
        setIndeterminateDrawable(VResUtils.getDrawable(context, R.drawable.torviria_vprogressbar_loading_rom15_0));
        if (windowAttachListener == null) {
            windowAttachListener = new WindowAttachListener(1, this);
        }
        getViewTreeObserver().addOnWindowAttachListener(windowAttachListener);
        c(followSystemColor);
    }

    /** Applies the bar colour: the system accent when following it, else the custom tint. */
    public void c(boolean followSystem) {
        if (!autoUpdateColor && customColorApplied) {
            return;
        }
        ColorStateList tint = tintList;
        if (tint == null && tintColor != 0) {
            tint = ColorStateList.valueOf(tintColor);
        }
        if (followSystem && !customColorApplied) {
            int primary = VThemeIconUtils.getSystemPrimaryColor();
            if (primary != -1) {
                tint = ColorStateList.valueOf(primary);
            }
        }
        if (tint != null) {
            setIndeterminateTintList(tint);
        }
        if (backgroundTintList != null) {
            setProgressBackgroundTintList(backgroundTintList);
        }
    }

    /** Stops the loading animation. */
    public void a() {
        if (getIndeterminateDrawable() instanceof Animatable) {
            ((Animatable) getIndeterminateDrawable()).stop();
        }
    }
}
