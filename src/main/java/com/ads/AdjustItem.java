/*
 * A mutable holder in which value changes live while savedValue keeps the last committed value. A
 * caller can restore a slider by copying savedValue back into value.
 */
package com.ads;

/**
 * One adjustment slider (brightness, contrast...): its icons, label, range (200 = two-sided
 * -100..100, 100 = 0..100), default, live value (-1 = never set), the value saved on Enter and
 * whether it is active (changed from its default).
 */
public class AdjustItem {
    private boolean active;
    private final int selectedIcon;
    private final String label;
    private final int range;
    private final int defaultValue;
    private int value;
    private int savedValue;
    private final int icon;

    /**
     * savedValue starts equal to value. active is stored as passed and is not worked out by
     * comparing value with defaultValue.
     */
    public AdjustItem(boolean active, int selectedIcon, String label, int range, int defaultValue, int value, int icon) {
        this.active = active;
        this.selectedIcon = selectedIcon;
        this.label = label;
        this.range = range;
        this.defaultValue = defaultValue;
        this.value = value;
        this.savedValue = value;
        this.icon = icon;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getLabel() {
        return label;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public int getIcon() {
        return icon;
    }

    public int getRange() {
        return range;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only the live value changes here. savedValue stays as it is until setSavedValue is called,
     * and active is not updated with it.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public int getSavedValue() {
        return savedValue;
    }

    public void setSavedValue(int savedValue) {
        this.savedValue = savedValue;
    }
}
