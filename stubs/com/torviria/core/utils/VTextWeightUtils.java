// Stands in for the vendor UI core's text weight helper (com.torviria.core.utils.VTextWeightUtils):
// weights are written in tens (55 = weight 550) and applied with Typeface.create(family, weight).
package com.torviria.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public final class VTextWeightUtils {
    private VTextWeightUtils() {
    }

    public static void setTextWeight55(TextView view) {
        setTextWeightCustom(view, 55);
    }

    public static void setTextWeight60(TextView view) {
        setTextWeightCustom(view, 60);
    }

    public static void setTextWeight65(TextView view) {
        setTextWeightCustom(view, 65);
    }

    public static void setTextWeight75(TextView view) {
        setTextWeightCustom(view, 75);
    }

    /** weight in tens (55) or as a font weight (550); values outside 1..1000 are ignored. */
    public static void setTextWeightCustom(TextView view, int weight) {
        if (view == null) {
            return;
        }
        int w = weight < 100 ? weight * 10 : weight;
        if (w < 1 || w > 1000) {
            return;
        }
        Typeface base = view.getTypeface() != null ? view.getTypeface() : Typeface.DEFAULT;
        view.setTypeface(Typeface.create(base, w, false));
    }
}
