package androidx.recyclerview;

/**
 * Describes the RecyclerView styleable. The RecyclerView array lists attribute identifiers in
 * order, and each RecyclerView_ field is an index into that array, and into a TypedArray obtained
 * with it, where the matching attribute's value is found.
 */
public final class R$styleable {
    public static int RecyclerView_android_clipToPadding = 1;
    public static int RecyclerView_android_descendantFocusability = 2;
    public static int RecyclerView_android_orientation = 0;
    public static int RecyclerView_fastScrollEnabled = 3;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static int RecyclerView_layoutManager = 8;
    public static int RecyclerView_reverseLayout = 9;
    public static int RecyclerView_spanCount = 10;
    public static int RecyclerView_stackFromEnd = 11;
    /**
     * Entries 3 to 11 equal the R$attr identifiers in the order of the index fields, so reordering
     * this array without renumbering the fields makes every lookup read the wrong attribute.
     */
    public static int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968893, 2130969087, 2130969145, 2130969156};

    private R$styleable() {
    }
}
