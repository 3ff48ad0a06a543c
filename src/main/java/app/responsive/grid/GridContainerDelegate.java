/*
 * Lets an implementer forward isEnabled and refresh to the controller returned by
 * getGridContainer, which must not be null, while implementing every other member itself.
 */
package app.responsive.grid;

public interface GridContainerDelegate extends GridIndentController {

    GridIndentController getGridContainer();

    @Override
    default boolean isEnabled() {
        return getGridContainer().isEnabled();
    }

    @Override
    default void refresh() {
        getGridContainer().refresh();
    }
}
