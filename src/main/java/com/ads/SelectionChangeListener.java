/*
 * Two callbacks a picker screen implements to react when its selection changes.
 */
package com.ads;

/**
 * A picker screen whose selection changed: it hides its next button when nothing is left and
 * redraws the selection marks of its pages.
 */
public interface SelectionChangeListener {

    void hideNextWhenEmpty();

    void refreshFragments();
}
