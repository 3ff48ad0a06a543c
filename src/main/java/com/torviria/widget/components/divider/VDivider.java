package com.torviria.widget.components.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.theme.DividerColorListener;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * A divider line: its default colour, or the system palette's line colour while it follows the
 * system colours.
 */
public class VDivider extends View {
    /** The default line colour. */
    public int c;

    public VDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = VResUtils.getColor(context, com.torviria.widget.listitem.R.color.torviria_vlistitem_divider_color);
        setBackgroundColor(c);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VThemeIconUtils.setSystemColorOS4(getContext(), VThemeIconUtils.getFollowSystemColor(), new DividerColorListener(this));
    }
}
