/*
 * Gives views a shrink-and-dim press animation driven by their touch events. attach installs a
 * touch listener that calls press on ACTION_DOWN and release on ACTION_UP or ACTION_CANCEL, always
 * acting on the shown view. playPress runs the same two steps back to back without any touch. Both
 * press and release first cancel the running animation, so a quick tap never leaves a half-pressed
 * state.
 */
package com.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons: while a finger is down the pressed view (or the view it is linked
 * to) shrinks slightly and dims; it springs back on release. Touches are not consumed, so clicks
 * still reach the view's click listener. Three actions: feedback on the view itself, feedback
 * shown on a second view, and a one-shot press.
 */
public class ButtonFeedback {
    /**
     * The pressed state is 90% size and 70% opacity, and each transition takes 100 ms.
     */
    static final float PRESSED_SCALE = 0.9f;
    static final float PRESSED_ALPHA = 0.7f;
    static final long DURATION_MS = 100;

    /** Touching {@code touched} animates {@code shown}. */
    @SuppressLint("ClickableViewAccessibility")
    public static void attach(View touched, final View shown) {
        // If either view is null nothing is installed, and any touch listener the view already had
        // stays in place.
        if (touched == null || shown == null) {
            return;
        }
        // Replaces any touch listener the view already had.
        touched.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        press(shown);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        release(shown);
                        break;
                }
                // Returning false lets the view's own touch handling continue, so clicks and
                // pressed states still fire.
                return false;
            }
        });
    }

    public static void attach(View view) {
        attach(view, view);
    }

    public static void attach(View view, Context context) {
        attach(view, view);
    }

    /** Plays one press and release on the view. */
    public static void playPress(final View view) {
        // The release runs from the end action, so the view returns to full size only after the
        // 100 ms press has finished, 200 ms in all.
        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).alpha(PRESSED_ALPHA).setDuration(DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        release(view);
                    }
                }).start();
    }

    static void press(View view) {
        // Cancelling first stops a running release from finishing after this press has begun.
        view.animate().cancel();
        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).alpha(PRESSED_ALPHA).setDuration(DURATION_MS).start();
    }

    static void release(View view) {
        view.animate().cancel();
        view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION_MS).start();
    }
}
