/*
 * Holds one Variant entry of a StateSet, made up of the constraints resource id plus optional
 * width and height bounds, and tests a size against those bounds.
 */
package app.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.util.Xml;

import androidx.constraintlayout.widget.R$styleable;

public final class ConstraintVariant {
    public float minWidth;
    public float minHeight;
    public float maxWidth;
    public float maxHeight;
    public int constraintsId;

    public ConstraintVariant(Context context, XmlResourceParser parser) {
        // NaN marks a bound as absent, and matches skips any absent bound.
        this.minWidth = Float.NaN;
        this.minHeight = Float.NaN;
        this.maxWidth = Float.NaN;
        this.maxHeight = Float.NaN;
        this.constraintsId = -1;
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R$styleable.Variant);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R$styleable.Variant_constraints) {
                this.constraintsId = a.getResourceId(attr, this.constraintsId);
                String type = context.getResources().getResourceTypeName(this.constraintsId);
                context.getResources().getResourceName(this.constraintsId);
                "layout".equals(type);
            } else if (attr == R$styleable.Variant_region_heightLessThan) {
                // LessThan attributes fill the max bounds and MoreThan attributes fill the min
                // bounds, each read as a dimension in pixels.
                this.maxHeight = a.getDimension(attr, this.maxHeight);
            } else if (attr == R$styleable.Variant_region_heightMoreThan) {
                this.minHeight = a.getDimension(attr, this.minHeight);
            } else if (attr == R$styleable.Variant_region_widthLessThan) {
                this.maxWidth = a.getDimension(attr, this.maxWidth);
            } else if (attr == R$styleable.Variant_region_widthMoreThan) {
                this.minWidth = a.getDimension(attr, this.minWidth);
            } else {
                // Any other attribute in the Variant style is only logged.
                Log.v("ConstraintLayoutStates", "Unknown tag");
            }
        }
        a.recycle();
    }

    /**
     * Each set bound is inclusive: with minWidth 300 and maxWidth 600, widths 300 and 600 pass and
     * 601 fails. Because comparisons with NaN are false, a NaN width or height passes every check.
     */
    public final boolean matches(float width, float height) {
        if (!Float.isNaN(this.minWidth) && width < this.minWidth) {
            return false;
        }
        if (!Float.isNaN(this.minHeight) && height < this.minHeight) {
            return false;
        }
        if (!Float.isNaN(this.maxWidth) && width > this.maxWidth) {
            return false;
        }
        // Last check: true when no maxHeight is set or when height does not exceed it.
        if (Float.isNaN(this.maxHeight) || !(height > this.maxHeight)) {
            return true;
        }
        return false;
    }
}
