/*
 * Holds one SparseIntArray in a static field, shared by all IdMap instances.
 */
package boost;

import android.util.SparseIntArray;

public final class IdMap {

    public final static SparseIntArray map = new SparseIntArray();
}
