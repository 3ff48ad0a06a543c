package constraint;

import java.util.ArrayList;

import solver.Solver;

/**
 * Support assembling a set of {@link Widget} into a list
 */
public abstract class WidgetGroup extends Widget {
    /**
     * Raw list; addToSystem casts every element to Widget.
     */
    public ArrayList children;

    public abstract void applyLayout();

    /**
     * Removes all children, then resets the {@link Widget} state.
     */
    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    @Override
    public final void addToSystem(Solver system) {
        // The group enters the solver before its children, which follow in list order.
        super.addToSystem(system);
        for (int i = 0, count = children.size(); i < count; i++) {
            ((Widget) children.get(i)).addToSystem(system);
        }
    }

}
