// Stands in for the vendor resource-mapping library's context (com.torviria.resmap.bridge.ContextBridge):
// a context whose resource reads go to the wrapped context.
package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }
}
