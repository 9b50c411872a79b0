/*
 * Every method animates the view itself, and must run on the main thread because it touches views.
 * A show needs no handler. A hide posts its GONE step on the handler once DURATION_MS has passed.
 */
package com.ads;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shows and hides the editors' panels: bottom panels slide in from below, top bars from above,
 * and fading panels fade. A shown view is VISIBLE at once; a hidden one turns GONE through the
 * given handler when its animation has run, unless it was shown again in the meantime.
 */
public class ViewAnimator {
    /**
     * The same 200 ms is used for the animation and for the delay before GONE, so both end
     * together.
     */
    static final long DURATION_MS = 200;

    public static void show(View view, Handler handler) {
        showWith(view, slide(1f, 0f));
    }

    public static void hide(View view, Handler handler) {
        hideWith(view, handler, slide(0f, 1f));
    }

    public static void showTop(View view, Handler handler) {
        showWith(view, slide(-1f, 0f));
    }

    public static void hideTop(View view, Handler handler) {
        hideWith(view, handler, slide(0f, -1f));
    }

    public static void showWithFade(View view, Handler handler) {
        showWith(view, new AlphaAnimation(0f, 1f));
    }

    public static void hideWithFade(View view, Handler handler) {
        hideWith(view, handler, new AlphaAnimation(1f, 0f));
    }

    /**
     * Offsets are fractions of the view's own height: 1 is one full height below its place, and -1
     * is one full height above.
     */
    static Animation slide(float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    static void showWith(View view, Animation animation) {
        // Made visible first, so the view is drawn while it slides or fades in.
        view.setVisibility(View.VISIBLE);
        animation.setDuration(DURATION_MS);
        view.startAnimation(animation);
    }

    static void hideWith(final View view, Handler handler, final Animation animation) {
        animation.setDuration(DURATION_MS);
        // Fill-after holds the view at its end state, off-screen or fully transparent, until the
        // GONE step runs, so it does not flash back to its place.
        animation.setFillAfter(true);
        view.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a show has started another animation in the meantime, getAnimation returns
                // that one instead. In that case this hide is dropped and the view stays visible.
                if (view.getAnimation() == animation) {
                    view.clearAnimation();
                    view.setVisibility(View.GONE);
                }
            }
        }, DURATION_MS);
    }
}
