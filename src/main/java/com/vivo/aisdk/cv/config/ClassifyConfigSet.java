package com.vivo.aisdk.cv.config;

import com.vivo.aisdk.cv.config.filter.ClassifyCategoryFilter;

/**
 * The filters for rough and specific classification.
 */
public class ClassifyConfigSet {
    public ClassifyCategoryFilter roughFilter;
    public ClassifyCategoryFilter specificFilter;
}
