package com.torviria.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports how far its content has moved up from the top.
 */
public class VRecyclerView extends RecyclerView {
    /** Colour of a highlighted item. */
    public int O0;

    public VRecyclerView(Context context) {
        super(context);
    }

    /**
     * How far the content has scrolled up past the list's top edge, minus the top padding: at the
     * top this is -paddingTop (or less when the first item sits lower), and it grows as the list
     * scrolls. Without a visible first item it is the scroll offset minus the padding.
     */
    public int getScrolledDy() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (first != null && getChildAdapterPosition(first) == 0) {
            LayoutManager layoutManager = getLayoutManager();
            return -(layoutManager != null ? layoutManager.getDecoratedTop(first) : first.getTop());
        }
        return computeVerticalScrollOffset() - getPaddingTop();
    }
}
