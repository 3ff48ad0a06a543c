/*
 * Holds static resource identifiers for RecyclerView theme attributes: fast-scroll drawables,
 * layout manager, style, reverse layout, span count and stack-from-end. The private constructor
 * prevents instances.
 */
package androidx.recyclerview;

public final class R$attr {
    public static int fastScrollEnabled = 2130968803;
    public static int fastScrollHorizontalThumbDrawable = 2130968804;
    public static int fastScrollHorizontalTrackDrawable = 2130968805;
    public static int fastScrollVerticalThumbDrawable = 2130968806;
    public static int fastScrollVerticalTrackDrawable = 2130968807;
    public static int layoutManager = 2130968893;
    public static int recyclerViewStyle = 2130969082;
    public static int reverseLayout = 2130969087;
    public static int spanCount = 2130969145;
    public static int stackFromEnd = 2130969156;

    private R$attr() {
    }
}
