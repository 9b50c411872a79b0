/*
 * Parses a layout string and feeds the result to a PuzzleBuilder. The options after the '|' are
 * read first. Each comma-separated count in the head then makes one band of equal cells. The
 * background is set once, after all cells are added.
 */
package com.ads;

/**
 * Turns a template's layout type into cells for a builder. "r:1,2" stacks two rows, one photo
 * in the first and two in the second; "c:1,2" does the same with columns. Cells are fractions of
 * the canvas and show the photos in reading order, unless "|s" lists each cell's photo (1-based,
 * "m" mirrored, "f" upside down). "|bN" puts background N behind them in place of a blurred photo.
 */
public class LayoutBuilder {

    public void apply(String layoutType, PuzzleBuilder builder) {
        // Part 0 is the grid spec. The remaining parts are options in any order; unknown prefixes
        // are ignored, and a repeated prefix overwrites the earlier one.
        String[] parts = layoutType.split("\\|");
        String[] photos = null;
        int background = -1;
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].startsWith("s")) {
                photos = parts[i].substring(1).split(",");
            } else if (parts[i].startsWith("b")) {
                background = Integer.parseInt(parts[i].substring(1));
            }
        }
        // Any head that does not start with "r:" is laid out as columns.
        boolean rows = parts[0].startsWith("r:");
        // substring(2) drops the two-character "r:" or "c:" prefix before the counts are split.
        String[] counts = parts[0].substring(2).split(",");
        int cell = 0;
        for (int i = 0; i < counts.length; i++) {
            int n = Integer.parseInt(counts[i].trim());
            // Band i of k spans i/k to (i+1)/k. For example, "r:1,2" gives the bands 0 to 0.5 and
            // 0.5 to 1.
            float start = (float) i / counts.length;
            float end = (float) (i + 1) / counts.length;
            for (int j = 0; j < n; j++) {
                float from = (float) j / n;
                float to = (float) (j + 1) / n;
                // Without |s the photo number is the 1-based cell index. With |s, the list needs
                // at least as many entries as there are cells.
                String photo = photos == null ? String.valueOf(cell + 1) : photos[cell];
                // The first flag comes from 'f' and the second from 'm', and the number is
                // whatever remains once both letters are stripped. For example, "2mf" gives true,
                // true, 2.
                ImageExtras extras = new ImageExtras(photo.contains("f"), photo.contains("m"),
                        Integer.parseInt(photo.replaceAll("[fm]", "")));
                if (rows) {
                    // For rows the band gives the vertical extent and j splits it horizontally. In
                    // "r:1,2" the second row's second cell is (0.5, 0.5, 1, 1).
                    builder.addCell(from, start, to, end, extras);
                } else {
                    builder.addCell(start, from, end, to, extras);
                }
                cell++;
            }
        }
        // Without |b this passes true, 1, false, 0. With "|b3" it passes false, 1, true, 3.
        builder.setBackgroundInfo(new BackgroundInfo(background < 0, 1, background >= 0, Math.max(background, 0)));
    }
}
