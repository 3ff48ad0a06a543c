/*
 * Reads a PropertySet element's alpha, visibility, visibilityMode and motionProgress attributes
 * into public fields and marks the object as set; attributes that are not present keep whatever
 * the fields already held.
 */
package app.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.R$styleable;
import androidx.constraintlayout.widget.d_2;

public final class PropertySetAttributes {
    public boolean isSet;
    public int visibility;
    public int visibilityMode;
    public float alpha;
    public float motionProgress;

    public final void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.PropertySet);
        // Marked before reading, so an element with none of these attributes still counts as set.
        this.isSet = true;
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == R$styleable.PropertySet_android_alpha) {
                this.alpha = a.getFloat(attr, this.alpha);
            } else if (attr == R$styleable.PropertySet_android_visibility) {
                this.visibility = a.getInt(attr, this.visibility);
                // The parsed XML enum value is used as an index into d_2.g and replaced by the
                // entry found there, so it must fall within that array.
                this.visibility = d_2.g[this.visibility];
            } else if (attr == R$styleable.PropertySet_visibilityMode) {
                this.visibilityMode = a.getInt(attr, this.visibilityMode);
            } else if (attr == R$styleable.PropertySet_motionProgress) {
                this.motionProgress = a.getFloat(attr, this.motionProgress);
            }
        }
        a.recycle();
    }
}
