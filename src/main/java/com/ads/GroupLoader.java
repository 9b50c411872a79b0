/*
 * Turns a photo count into a list of template groups. Counts one to four read fixed layout
 * strings, while larger counts get three layouts built by spread. Each group is named count-index,
 * such as "5-1".
 */
package com.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The template groups for a photo count, in the order the template strip shows them. A layout
 * type lists the photos per row ("r:1,2": one on top, two below) or per column ("c:1,2"); see
 * LayoutBuilder.
 */
public class GroupLoader {
    private static final String[][] SMALL = {
            {"r:1", "c:1,1|s1,1m", "r:1|b3"},
            {"c:1,1", "r:1,1"},
            {"c:1,1,1", "r:1,1,1", "r:1,2", "c:1,2"},
            {"r:2,2", "r:1,3", "c:1,3", "c:1,1,1,1"},
    };
    private static GroupLoader instance;

    public static GroupLoader from(Context context) {
        if (instance == null) {
            instance = new GroupLoader();
        }
        return instance;
    }

    public List<StickerGroup> load(int imageCount) {
        List<String> types = new ArrayList<>();
        // imageCount must be at least 1; counts 1 to 4 index the rows of SMALL.
        if (imageCount <= SMALL.length) {
            for (String type : SMALL[imageCount - 1]) {
                types.add(type);
            }
        } else {
            // A near-square grid by rows and by columns, and one photo on top of a grid of the rest.
            String grid = spread(imageCount);
            types.add("r:" + grid);
            types.add("c:" + grid);
            // Five photos give "r:2,3", "c:2,3" and "r:1,2,2", the last from spreading the
            // remaining four.
            types.add("r:1," + spread(imageCount - 1));
        }
        List<StickerGroup> groups = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            groups.add(new StickerGroup(imageCount + "-" + (i + 1), types.get(i)));
        }
        return groups;
    }

    /** n photos in rows of about sqrt(n), the shorter rows first: 5 gives "2,3". */
    private static String spread(int n) {
        // The row count rounds sqrt(n): 7 gives round(2.65) = 3 rows.
        int rows = (int) Math.round(Math.sqrt(n));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            // Integer division splits n evenly, with the larger rows last: 7 in 3 rows gives 2, 2
            // and 3, which always sum to n.
            int count = n * (i + 1) / rows - n * i / rows;
            sb.append(i == 0 ? "" : ",").append(count);
        }
        return sb.toString();
    }
}
