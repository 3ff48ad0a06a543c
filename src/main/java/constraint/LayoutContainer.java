package constraint;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import measuring.MeasureData;
import measuring.MeasureHandler;

public abstract class LayoutContainer extends HelperWidget {
    public int originX = 0, originY = 0;
    public int offsetZ = 0;
    public int paddingLeft = 0, paddingTop = 0, paddingRight = 0;
    public boolean dirty = false;
    public int measuredWidth = 0, measuredHeight = 0;
    /** Holds the request and the results of a widget measure */
    public final MeasureData measure = new MeasureData();
    public MeasureHandler measurer = null;

    @Override
    public final void markWidgets() {
        // Slots below widgetCount may be null; those are skipped.
        for (int i = 0; i < widgetCount; i++) {
            Widget widget = widgets[i];
            if (widget != null) widget.marked = true;
        }
    }

    /**
     * The single measure record is reused on every call, so its results last only until the next
     * call; they are copied onto c right away.
     */
    public final void measureWidget(
            Widget c, ConstraintWidget.DimensionBehaviour widthBehavior,
            int widthHint, ConstraintWidget.DimensionBehaviour heightBehavior, int heightHint
    ) {
        MeasureHandler m;
        // Without an own measurer, take the one of the parent container
        while (true) {
            m = measurer;
            if (m != null) {
                break;
            }
            Widget parent = this.parent;
            if (parent == null) {
                break;
            }
            // The parent must be a RootContainer or this cast throws; its measurer is cached here,
            // so later calls stop at the first check.
            measurer = ((RootContainer) parent).measurer;
        }

        MeasureData measure = this.measure;
        measure.horizontalBehavior = widthBehavior;
        measure.verticalBehavior = heightBehavior;
        measure.horizontalDimension = widthHint;
        measure.verticalDimension = heightHint;
        // The measurer must be a b_2 or this cast throws.
        androidx.constraintlayout.widget.b_2 ns = (androidx.constraintlayout.widget.b_2) m;
        ns.b(c, measure);
        c.setWidth(measure.measuredWidth);
        c.setHeight(measure.measuredHeight);
        c.hasBaseline = measure.measuredHasBaseline;
        c.setBaseline(measure.measuredBaseline);
    }

    public abstract void setBounds(int left, int top, int right, int bottom);
}
