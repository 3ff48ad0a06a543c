package com.torviria.widget.components.switches;

import android.content.Context;

import switches.MoveBoolButtonDelegate;

/**
 * The switch a list row shows; init hands its colours to a delegate that follows the system
 * colours.
 */
public class VLoadingMoveBoolButton extends VMoveBoolButton {
    public MoveBoolButtonDelegate delegate;

    public VLoadingMoveBoolButton(Context context) {
        super(context, null);
    }

    public void init(Context context) {
        delegate = new MoveBoolButtonDelegate(this);
        delegate.setFollowSystemColor(true);
    }
}
