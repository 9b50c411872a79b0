/*
 * A caller registers an AdHandleListener, can check isLoaded and calls show. The listener's five
 * callbacks are empty by default, so a subclass overrides only the ones it needs.
 */
package com.ads;

/**
 * One ad placement: its listener, whether an ad is ready, and showing it.
 */
public interface AdHandle {
    void setListener(AdHandleListener listener);

    boolean isLoaded();

    void show();

    /**
     * Callbacks do nothing until overridden.
     */
    class AdHandleListener {
        public void onLoaded() {
        }

        public void onAdClosed() {
        }

        public void onAdSkipped() {
        }

        public void onImpression() {
        }

        public void onRewarded() {
        }
    }
}
