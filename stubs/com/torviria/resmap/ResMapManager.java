// Stands in for the vendor resource-mapping library (com.torviria.resmap.ResMapManager), which
// swaps a widget's resources for ROM- or device-specific variants. Without variant tables the
// resources are the widget's own: contexts pass through and attributes are read as styled.
package com.torviria.resmap;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torviria.resmap.bridge.ContextBridge;

public final class ResMapManager {
    private ResMapManager() {
    }

    public static Context byRomVer(Context context) {
        return context;
    }

    public static ContextBridge byDeviceType(Context context) {
        return context instanceof ContextBridge ? (ContextBridge) context : new ContextBridge(context);
    }

    public static TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
