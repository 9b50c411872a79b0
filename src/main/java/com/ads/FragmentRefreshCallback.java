/*
 * Lets other code ask a screen to redraw its current page.
 */
package com.ads;

/**
 * Redraws the page on screen after the selection changed.
 */
public interface FragmentRefreshCallback {

    void refreshCurrentFragment();
}
