/*
 * Wires a LinearLayout row to an AlphaVButton core. The constructor binds the core to this view,
 * reads the XML attributes through it and registers a window-attach listener. onDraw lets the core
 * paint behind the children, and touches trigger its press and release animations before normal
 * click handling. The setters route text, colour, weight and draw type to the core or to its title
 * view.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.button.AlphaVButton;
import app.ui.button.ButtonCore;
import app.ui.button.WindowAttachListener;

import com.torviria.core.utils.VTextWeightUtils;

/**
 * A button drawn by a button core (AlphaVButton): the core builds the icon and title inside this
 * row, paints the fill and stroke behind them, and plays the press and release animations.
 */
public class VButton extends LinearLayout {
    public final AlphaVButton a;
    public final WindowAttachListener c;

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // LinearLayout skips onDraw by default; without this the core's fill and stroke would
        // never be painted.
        setWillNotDraw(false);
        setClickable(true);
        a = new AlphaVButton();
        a.attachView(this);
        a.initAttributes(context, attrs, defStyleAttr);
        c = new WindowAttachListener(0, this);
        getViewTreeObserver().addOnWindowAttachListener(c);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before super.onDraw and the children, so the fill sits under the title and icon.
        a.drawBackground(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    a.playPressAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel also releases, so a gesture taken over by a parent does not leave the
                // button looking pressed.
                case MotionEvent.ACTION_CANCEL:
                    a.playReleaseAnimation();
                    break;
                default:
                    break;
            }
        }
        // Whether enabled or not, the event still goes to LinearLayout, which handles the click
        // because the view is clickable.
        return super.onTouchEvent(event);
    }

    /** 1 text only, 2 stroke, 3 fill and stroke, 4 download progress. */
    public void setDrawType(int drawType) {
        a.drawTypeValue = drawType;
        invalidate();
    }

    public TextView getButtonTextView() {
        return a.titleView;
    }

    public void setFontWeight(int weight) {
        VTextWeightUtils.setTextWeightCustom(a.titleView, weight);
    }

    public void setTextColor(int color) {
        a.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        ButtonCore.applyTextColorList(a.titleView, colors);
    }

    public void setText(CharSequence text) {
        a.setTitle(text);
    }
}
