package utils;

import geometry.Vector3Float;

/**
 * Camera matrices shared by the particle pass: the look-at vectors and column-major 4x4
 * projection, view, their product and the model matrix. projection starts as zeros and model as
 * the identity.
 */
public final class MatrixUtils {
    public static Vector3Float center = new Vector3Float(0.0f, 0.0f, 0.0f);
    public static Vector3Float up = new Vector3Float(0.0f, 1.0f, 0.0f);
    public static final float[] projection = new float[16];
    public static final float[] view = new float[16];
    public static final float[] viewProjection = new float[16];
    public static final float[] model = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};

    private MatrixUtils() {
    }
}
