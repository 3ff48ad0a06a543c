/*
 * Abstract Drawable with no members of its own, extended by AnimatedDrawable.
 */
package animation3;

import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {
}
