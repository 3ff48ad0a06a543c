/*
 * Abstract base holding one public AnimationListener field, named callback.
 */
package animation3;

public abstract class AnimationHolder {
    public AnimationListener callback;
}
