package constraint;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Support assembling a set of {@link ConstraintWidget} into a list
 */
public abstract class WidgetGroup extends ConstraintWidget {
    /**
     * Raw list; addToSolver casts every element to ConstraintWidget.
     */
    public ArrayList children;

    public abstract void applyLayout();

    /**
     * Removes all children, then resets the {@link ConstraintWidget} state.
     */
    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    @Override
    public final void addToSolver(LinearSystem system, boolean optimize) {
        // The group enters the solver before its children, which follow in list order.
        super.addToSolver(system, optimize);
        for (int i = 0, count = children.size(); i < count; i++) {
            ((ConstraintWidget) children.get(i)).addToSolver(system, optimize);
        }
    }

}
