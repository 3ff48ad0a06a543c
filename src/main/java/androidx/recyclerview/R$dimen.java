/*
 * Holds static resource identifiers for RecyclerView dimensions used by fast scrolling and by item
 * touch dragging and swiping. The private constructor prevents instances.
 */
package androidx.recyclerview;

public final class R$dimen {
    public static int fastscroll_default_thickness = 2131165274;
    public static int fastscroll_margin = 2131165275;
    public static int fastscroll_minimum_range = 2131165276;
    public static int item_touch_helper_max_drag_scroll_per_frame = 2131165286;
    public static int item_touch_helper_swipe_escape_max_velocity = 2131165287;
    public static int item_touch_helper_swipe_escape_velocity = 2131165288;

    private R$dimen() {
    }
}
