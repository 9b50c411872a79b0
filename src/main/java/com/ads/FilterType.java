/*
 * Lists the lookup filters in the order the filter bar shows them, each with an asset base name
 * and a display label.
 */
package com.ads;

/**
 * The lookup-table filters. Each one but NOFILTER reads its table from assets/filter/&lt;asset&gt;.png.
 */
public enum FilterType {
    NOFILTER(null, "Original"),
    WARM("lut_warm", "Warm"),
    COOL("lut_cool", "Cool"),
    MONO("lut_mono", "Mono"),
    SEPIA("lut_sepia", "Sepia"),
    FADE("lut_fade", "Fade");

    private final String asset;
    private final String label;

    FilterType(String asset, String label) {
        this.asset = asset;
        this.label = label;
    }

    /**
     * Asset path of the table, or null for NOFILTER.
     */
    public String getAssetPath() {
        // WARM gives "filter/lut_warm.png"; the null asset of NOFILTER makes FilterLoader return
        // an empty group.
        return asset == null ? null : "filter/" + asset + ".png";
    }

    public String getLabel() {
        return label;
    }
}
