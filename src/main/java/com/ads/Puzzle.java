/*
 * Holds a built template. The cell layouts and the background are fixed at construction, while the
 * name, the size and the selected cell can be changed afterwards.
 */
package com.ads;

import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;

import java.util.List;

/**
 * One template made concrete: its cells and its background.
 */
public class Puzzle {
    /**
     * The list is stored as given, with no copy made here.
     */
    private final List<ImageLayout> layouts;
    private final BackgroundInfo backgroundInfo;
    private String name;
    /**
     * The size stays 0 unless setSize is called.
     */
    private int size;
    /**
     * The selected cell is null until it is set, and nothing checks that it belongs to layouts.
     */
    private ImageLayout selected;

    public Puzzle(List<ImageLayout> layouts, BackgroundInfo backgroundInfo) {
        this.layouts = layouts;
        this.backgroundInfo = backgroundInfo;
    }

    public List<ImageLayout> getLayouts() {
        return layouts;
    }

    public BackgroundInfo getBackgroundInfo() {
        return backgroundInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The side in pixels of a thumbnail template, 0 for the editor's. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ImageLayout getSelectedImageLayout() {
        return selected;
    }

    public void setSelectedImageLayout(ImageLayout selected) {
        this.selected = selected;
    }
}
