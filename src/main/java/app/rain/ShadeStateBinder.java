/*
 * Wraps a SnowRenderer as a ShadeCallback; it stores only that reference and has no behavior.
 */
package app.rain;

import particle.ShadeCallback;

public final class ShadeStateBinder implements ShadeCallback {

    public final SnowRenderer renderer;

    public ShadeStateBinder(SnowRenderer renderer) {
        this.renderer = renderer;
    }
}
