/*
 * Abstract Animatable drawable that carries a helper object and a raw, untyped list of animators.
 */
package animation3;

import android.graphics.drawable.Animatable;

import java.util.ArrayList;

public abstract class AnimatedDrawable extends BaseDrawable implements Animatable {
    public androidx.appcompat.widget.SelectorExitListener helper;
    public ArrayList animators;
}
