package geometry;

/**
 * A mutable RGBA colour with float channels, normally in [0, 1]. An alpha of -1 marks a colour
 * that has not been set.
 */
public final class Color2 {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public Color2() {
    }

    public Color2(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
