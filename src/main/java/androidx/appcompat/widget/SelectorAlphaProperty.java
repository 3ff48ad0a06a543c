package androidx.appcompat.widget;

import android.util.IntProperty;

import com.torviria.widget.vclickdrawable.SelectorOpacityDrawable;

/**
 * Int properties for animators, merged by the obfuscator and switched on kind. Kind 0: the alpha
 * of a SelectorOpacityDrawable; setting it redraws the drawable it belongs to.
 */
public final class SelectorAlphaProperty extends IntProperty<Object> {
    public final int kind;

    public SelectorAlphaProperty(int kind) {
        super("alpha");
        this.kind = kind;
    }

    @Override
    public Integer get(Object object) {
        return ((SelectorOpacityDrawable) object).alpha;
    }

    @Override
    public void setValue(Object object, int value) {
        SelectorOpacityDrawable selector = (SelectorOpacityDrawable) object;
        selector.alpha = value;
        selector.drawable.invalidateSelf(false);
    }
}
