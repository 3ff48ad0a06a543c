/*
 * Holds one index entry made of a category, an int type, an int value and a description, shown
 * only through toString.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class IndexBean implements Serializable {
    private static final long serialVersionUID = 1987431093932899273L;
    /**
     * These fields have package access, so other classes in this package can read or change them
     * directly.
     */
    String category;
    String description;
    int indexType;
    int indexValue;

    /**
     * Parameter order puts category first, while toString prints indexType first.
     */
    public IndexBean(String category, int indexType, int indexValue, String description) {
        this.indexType = indexType;
        this.indexValue = indexValue;
        this.category = category;
        this.description = description;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(indexType:" + this.indexType);
        builder.append(", indexValue:" + this.indexValue);
        builder.append(", category:" + this.category);
        builder.append(", description:" + this.description);
        builder.append(")");
        return builder.toString();
    }
}
