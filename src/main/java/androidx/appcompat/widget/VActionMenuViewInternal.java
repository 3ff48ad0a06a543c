/*
 * A LinearLayout that passes clicks on its child views to one menu-item listener. Its onClick
 * looks up the MenuItemData that ToolbarMenuHelper holds for the clicked view and forwards it, so
 * a child only reports clicks once this layout is set as its click listener.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.widget.toolbar.ToolbarMenuHelper;

import menu.MenuItemData;

public class VActionMenuViewInternal extends LinearLayout implements View.OnClickListener {

    public VActionMenuViewInternal(Context context, AttributeSet attrs) {
        this(context, attrs, -1, 0);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VActionMenuViewInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Gravity 16 is Gravity.CENTER_VERTICAL, so children are centered vertically.
        this.setGravity(16);
    }

    @Override
    public final void onClick(View view) {
        MenuItemData itemData = ToolbarMenuHelper.getMenuItemData(view);
        // A click is dropped silently when no listener is set or the clicked view has no item
        // data.
        if (this.onMenuItemClickListener != null && itemData != null) {
            this.onMenuItemClickListener.onMenuItemClick(itemData);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * Public and read on every click; null means clicks are ignored.
     */
    public OnMenuItemClickListener onMenuItemClickListener;

    /** Told the item of a clicked menu view. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItemData itemData);
    }
}
