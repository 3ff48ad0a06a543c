package spring;

/**
 * Listener for a {@link ReboundSpring}.
 */

public abstract class SpringListener {

    /**
     * Callback for an update of a {@link ReboundSpring}.
     *
     * @param spring the ReboundSpring that was updated
     */
    public abstract void onSpringUpdate(ReboundSpring spring);
}
