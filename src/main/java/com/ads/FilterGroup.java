/*
 * Ordered, growable list of filter layers; ImageProcessor.render applies them in list order.
 */
package com.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers of one filter, applied in order.
 */
public class FilterGroup {
    private final List<FilterOption> options = new ArrayList<>();

    /**
     * The list itself is returned, so callers can change the group through it.
     */
    public List<FilterOption> getOptions() {
        return options;
    }

    public void addOption(FilterOption option) {
        options.add(option);
    }
}
