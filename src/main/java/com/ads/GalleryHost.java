/*
 * Lets gallery code ask its screen to refresh the next button.
 */
package com.ads;

/**
 * A gallery screen that shows or hides its next button as its selection changes.
 */
public interface GalleryHost {

    void updateNextButton();
}
