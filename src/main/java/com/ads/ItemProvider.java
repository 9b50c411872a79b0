/*
 * Supplies the BaseView items a bar shows, by index or by name, with a count and a name check.
 */
package com.ads;

/**
 * A list of resource items that bars show, by position or by name.
 */
public interface ItemProvider {
    BaseView getItem(int index);

    BaseView getItem(String name);

    int getCount();

    boolean checkName(String name);
}
