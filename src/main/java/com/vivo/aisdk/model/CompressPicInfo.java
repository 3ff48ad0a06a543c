/*
 * Immutable value holder: four dimensions set once by the constructor and read back through
 * getters, with no check that the values are positive or that the output is no larger than the
 * source.
 */
package com.vivo.aisdk.model;

/**
 * Size of a source image and of its compressed copy.
 */
public class CompressPicInfo {
    private final int srcWidth;
    private final int srcHeight;
    private final int outWidth;
    private final int outHeight;

    public CompressPicInfo(int srcWidth, int srcHeight, int outWidth, int outHeight) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
    }

    public int getSrcWidth() {
        return srcWidth;
    }

    public int getSrcHeight() {
        return srcHeight;
    }

    public int getOutWidth() {
        return outWidth;
    }

    public int getOutHeight() {
        return outHeight;
    }
}
