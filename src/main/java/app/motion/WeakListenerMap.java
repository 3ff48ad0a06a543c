/*
 * Groups shared-value listeners by integer id, holding each one through a weak reference.
 */
package app.motion;

import androidx.constraintlayout.widget.SharedValues.SharedValuesListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public final class WeakListenerMap {
    public HashMap listeners = new HashMap();

    public final void addListener(int id, SharedValuesListener callback) {
        HashSet set = (HashSet) listeners.get(id);
        if (set == null) {
            set = new HashSet();
            listeners.put(id, set);
        }
        // Each call wraps the callback in a new WeakReference, which compares by identity, so
        // registering the same callback twice stores two entries.
        set.add(new WeakReference(callback));
    }
}
