/*
 * Holds one static view-id resource identifier; no instances can be made.
 */
package androidx.recyclerview;

public final class R$id {
    public static int item_touch_helper_previous_elevation = 2131296466;

    private R$id() {
    }
}
