/*
 * Reads the Motion style attributes of a constraint element into public fields, and can copy a
 * subset of them from another instance. A static table maps each styleable index to a small case
 * number, so parseAttributes can switch over the attributes the TypedArray actually holds. Any
 * index missing from the table yields 0 and is ignored. Fields absent from the XML keep their
 * current values, which start at the Java defaults.
 */
package app.motion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.constraintlayout.widget.R$styleable;
import androidx.constraintlayout.widget.d_2;

import curve.CurveEvaluator;

public final class MotionAttributes {
    /**
     * Filled once in the static block; lookups for any other index return the SparseIntArray
     * default of 0.
     */
    public static final SparseIntArray attrIndexMap = new SparseIntArray();
    public boolean hasAttributes;
    public int animateRelativeTo;
    public int animateCircleAngleTo;
    public String transitionEasing;
    public int pathMotionArc;
    public int drawPath;
    public float motionStagger;
    public float motionPathRotate;
    public float quantizeMotionPhase;
    public int quantizeMotionSteps;
    public String quantizeInterpolatorString;
    public int quantizeInterpolatorType;
    public int quantizeInterpolatorId;

    static {
        attrIndexMap.append(R$styleable.Motion_motionPathRotate, 1);
        attrIndexMap.append(R$styleable.Motion_pathMotionArc, 2);
        attrIndexMap.append(R$styleable.Motion_transitionEasing, 3);
        attrIndexMap.append(R$styleable.Motion_drawPath, 4);
        attrIndexMap.append(R$styleable.Motion_animateRelativeTo, 5);
        attrIndexMap.append(R$styleable.Motion_animateCircleAngleTo, 6);
        attrIndexMap.append(R$styleable.Motion_motionStagger, 7);
        attrIndexMap.append(R$styleable.Motion_quantizeMotionSteps, 8);
        attrIndexMap.append(R$styleable.Motion_quantizeMotionPhase, 9);
        attrIndexMap.append(R$styleable.Motion_quantizeMotionInterpolator, 10);
    }

    /**
     * Copies hasAttributes, animateRelativeTo, transitionEasing, pathMotionArc, drawPath,
     * motionPathRotate and motionStagger; animateCircleAngleTo and the quantize fields keep this
     * object's values.
     */
    public final void copyFrom(MotionAttributes orig) {
        this.hasAttributes = orig.hasAttributes;
        this.animateRelativeTo = orig.animateRelativeTo;
        this.transitionEasing = orig.transitionEasing;
        this.pathMotionArc = orig.pathMotionArc;
        this.drawPath = orig.drawPath;
        this.motionPathRotate = orig.motionPathRotate;
        this.motionStagger = orig.motionStagger;
    }

    public final void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.Motion);
        // Set before the loop, so it is true even when the element has none of these attributes.
        this.hasAttributes = true;
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attrIndexMap.get(attr)) {
                case 1:
                    this.motionPathRotate = a.getFloat(attr, this.motionPathRotate);
                    break;
                case 2:
                    this.pathMotionArc = a.getInt(attr, this.pathMotionArc);
                    break;
                case 3:
                    // TypedValue type 3 is a string, which is kept as written; otherwise the value
                    // is an integer index into CurveEvaluator.easingNames, so 0 selects
                    // easingNames[0].
                    if (a.peekValue(attr).type == 3) {
                        this.transitionEasing = a.getString(attr);
                        break;
                    } else {
                        this.transitionEasing = CurveEvaluator.easingNames[a.getInteger(attr, 0)];
                        break;
                    }
                case 4:
                    // Unlike the other cases, the fallback here is 0 rather than the current
                    // value.
                    this.drawPath = a.getInt(attr, 0);
                    break;
                case 5:
                    this.animateRelativeTo = d_2.l(a, attr, this.animateRelativeTo);
                    break;
                case 6:
                    this.animateCircleAngleTo = a.getInteger(attr, this.animateCircleAngleTo);
                    break;
                case 7:
                    this.motionStagger = a.getFloat(attr, this.motionStagger);
                    break;
                case 8:
                    this.quantizeMotionSteps = a.getInteger(attr, this.quantizeMotionSteps);
                    break;
                case 9:
                    this.quantizeMotionPhase = a.getFloat(attr, this.quantizeMotionPhase);
                    break;
                case 10:
                    TypedValue type = a.peekValue(attr);
                    // Type 1 is a reference; the interpolator type becomes -2 only when a resource
                    // id was actually found.
                    if (type.type == 1) {
                        this.quantizeInterpolatorId = a.getResourceId(attr, -1);
                        if (this.quantizeInterpolatorId != -1) {
                            this.quantizeInterpolatorType = -2;
                            break;
                        } else {
                            break;
                        }
                    } else if (type.type == 3) {
                        this.quantizeInterpolatorString = a.getString(attr);
                        // A string with a slash after its first character is resolved to a
                        // resource id with type -2. Any other string, including one starting with
                        // a slash such as "/x", gets type -1 and is kept only in
                        // quantizeInterpolatorString.
                        if (this.quantizeInterpolatorString.indexOf("/") > 0) {
                            this.quantizeInterpolatorId = a.getResourceId(attr, -1);
                            this.quantizeInterpolatorType = -2;
                            break;
                        } else {
                            this.quantizeInterpolatorType = -1;
                            break;
                        }
                    } else {
                        // Other value types are read as an integer straight into the interpolator
                        // type.
                        this.quantizeInterpolatorType = a.getInteger(attr, this.quantizeInterpolatorId);
                        break;
                    }
            }
        }
        a.recycle();
    }
}
