package com.ads;

/**
 * Turns a template's layout type into cells for a builder. "r:1,2" stacks two rows, one photo
 * in the first and two in the second; "c:1,2" does the same with columns. Cells are fractions of
 * the canvas, numbered in reading order.
 */
public class LayoutBuilder {

    public void apply(String layoutType, PuzzleBuilder builder) {
        boolean rows = layoutType.startsWith("r:");
        String[] counts = layoutType.substring(2).split(",");
        for (int i = 0; i < counts.length; i++) {
            int n = Integer.parseInt(counts[i].trim());
            float start = (float) i / counts.length;
            float end = (float) (i + 1) / counts.length;
            for (int j = 0; j < n; j++) {
                float from = (float) j / n;
                float to = (float) (j + 1) / n;
                if (rows) {
                    builder.addCell(from, start, to, end);
                } else {
                    builder.addCell(start, from, end, to);
                }
            }
        }
        builder.setBackgroundInfo(new BackgroundInfo(true, 1, false, 0));
    }
}
