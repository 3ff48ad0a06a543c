/*
 * Holds one static view-id resource identifier; no instances can be made.
 */
package androidx.savedstate;

public final class R$id {
    public static int view_tree_saved_state_registry_owner = 2131296694;

    private R$id() {
    }
}
