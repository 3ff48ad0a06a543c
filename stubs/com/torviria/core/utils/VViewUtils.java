// Stands in for the vendor UI core's view helper (com.torviria.core.utils.VViewUtils): null-safe
// view, text, tint and animated-vector helpers, and a press-scale touch animation.
package com.torviria.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class VViewUtils {
    private VViewUtils() {
    }

    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable d = drawable.mutate();
        d.setTintList(tint);
        if (mode != null) {
            d.setTintMode(mode);
        }
        return d;
    }

    /** The colour for enabled states and the colour at 30% opacity when disabled. */
    public static ColorStateList generateStateListColorsByColor(int color) {
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{colorPlusAlpha(color, 0.3f), color});
    }

    public static ColorStateList generateStateListColorsByColorResId(Context context, int resId) {
        return generateStateListColorsByColor(VResUtils.getColor(context, resId));
    }

    /** The colour with its alpha multiplied by alpha (0..1). */
    public static int colorPlusAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable != null) {
            drawable.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setTextSize(TextView view, int unit, float size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setPaddingTop(View view, int top) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public static void setFocusable(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void setContentDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    /** What TalkBack reads for the view: its description, else a text view's text. */
    public static CharSequence getTalkbackContentDes(View view) {
        if (view == null) {
            return null;
        }
        if (view.getContentDescription() != null) {
            return view.getContentDescription();
        }
        return view instanceof TextView ? ((TextView) view).getText() : null;
    }

    /** Scales the view to 90% while pressed and back on release. */
    @SuppressLint("ClickableViewAccessibility")
    public static void setClickAnimByTouchListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    public static boolean isAnimatedvectorDrawable(Drawable drawable) {
        return drawable instanceof AnimatedVectorDrawable;
    }

    public static boolean isAnimatedVectorDrawableRunning(View view, Drawable drawable, boolean animatable) {
        return drawable instanceof Animatable && ((Animatable) drawable).isRunning();
    }

    public static void startAnimatedVectorDrawable(View view, Drawable drawable, boolean restart) {
        if (drawable instanceof Animatable) {
            Animatable a = (Animatable) drawable;
            if (restart && a.isRunning()) {
                a.stop();
            }
            a.start();
        }
    }

    public static void stopAnimatedVectorDrawable(View view, Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
