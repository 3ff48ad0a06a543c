package androidx.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Owner whose lifecycle d_2 reads through getLifecycle(). a() returns its registry.
 */
public interface e_2 extends LifecycleOwner {
    SavedStateRegistry a();
}
