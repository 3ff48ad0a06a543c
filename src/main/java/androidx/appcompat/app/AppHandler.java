package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Handlers merged by the obfuscator and switched on kind. Kind 4: the main-thread handler of an
 * AlphaVButton, which only runs posted work; its owner is kept for the callers.
 */
public final class AppHandler extends Handler {
    public final Object owner;
    public final int kind;

    public AppHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }
}
