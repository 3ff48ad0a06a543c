package constraint;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.HelperWidget;
import androidx.constraintlayout.core.widgets.analyzer.BasicMeasure;

public abstract class LayoutContainer extends HelperWidget {
    public int originX = 0, originY = 0;
    public int offsetZ = 0;
    public int paddingLeft = 0, paddingTop = 0, paddingRight = 0;
    public boolean dirty = false;
    public int measuredWidth = 0, measuredHeight = 0;
    /** Holds the request and the results of a widget measure */
    public final BasicMeasure.Measure measure = new BasicMeasure.Measure();
    public BasicMeasure.Measurer measurer = null;

    public final void markWidgets() {
        // Slots below mWidgetsCount may be null; those are skipped.
        for (int i = 0; i < mWidgetsCount; i++) {
            ConstraintWidget widget = mWidgets[i];
            if (widget != null) widget.setInVirtualLayout(true);
        }
    }

    /**
     * The single measure record is reused on every call, so its results last only until the next
     * call; they are copied onto c right away.
     */
    public final void measureWidget(
            ConstraintWidget c, ConstraintWidget.DimensionBehaviour widthBehavior,
            int widthHint, ConstraintWidget.DimensionBehaviour heightBehavior, int heightHint
    ) {
        BasicMeasure.Measurer m;
        // Without an own measurer, take the one of the parent container
        while (true) {
            m = measurer;
            if (m != null) {
                break;
            }
            ConstraintWidget parent = this.mParent;
            if (parent == null) {
                break;
            }
            // The parent must be a ConstraintWidgetContainer or this cast throws; its measurer is
            // cached here, so later calls stop at the first check.
            measurer = ((ConstraintWidgetContainer) parent).getMeasurer();
        }

        BasicMeasure.Measure measure = this.measure;
        measure.horizontalBehavior = widthBehavior;
        measure.verticalBehavior = heightBehavior;
        measure.horizontalDimension = widthHint;
        measure.verticalDimension = heightHint;
        m.measure(c, measure);
        c.setWidth(measure.measuredWidth);
        c.setHeight(measure.measuredHeight);
        c.setHasBaseline(measure.measuredHasBaseline);
        c.setBaselineDistance(measure.measuredBaseline);
    }

    public abstract void setBounds(int left, int top, int right, int bottom);
}
