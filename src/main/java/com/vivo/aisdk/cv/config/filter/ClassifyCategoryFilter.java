package com.vivo.aisdk.cv.config.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Turns a caller's category list ("3,5") into the classes a recognize request asks for: each
 * listed code this filter knows is added to the classes, once.
 */
public class ClassifyCategoryFilter {
    private final Set<Integer> known;

    public ClassifyCategoryFilter(Set<Integer> known) {
        this.known = known;
    }

    public List<Integer> filter(String categories, List<Integer> classes) {
        List<Integer> result = classes == null ? new ArrayList<>() : new ArrayList<>(classes);
        if (categories == null) {
            return result;
        }
        for (String value : categories.split(",")) {
            try {
                int code = Integer.parseInt(value.trim());
                if (known.contains(code) && !result.contains(code)) {
                    result.add(code);
                }
            } catch (NumberFormatException ignore) {
            }
        }
        return result;
    }
}
