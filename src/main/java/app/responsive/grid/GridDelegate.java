package app.responsive.grid;

import android.view.View;

/**
 * Keeps a grid container clear of the screen edges: WindowInsetsListener reports a side cutout
 * and the navigation bar's right inset, and refresh pads the container on the right by that inset.
 */
public class GridDelegate {
    public final View view;
    public boolean cutoutVisible;
    public int navigationRight;

    public GridDelegate(View view) {
        this.view = view;
        view.setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
    }

    public void refresh() {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                cutoutVisible ? navigationRight : 0, view.getPaddingBottom());
    }
}
