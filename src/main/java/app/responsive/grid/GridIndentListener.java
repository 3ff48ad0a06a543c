package app.responsive.grid;

/**
 * Listener a grid container hands its indent changes to (GridIndentController.setGridIndentListener).
 */
public interface GridIndentListener {
}
