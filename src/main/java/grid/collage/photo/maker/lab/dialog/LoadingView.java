/*
 * Repaints the view on every animation frame. Attaching it to a window starts an endless 1500 ms
 * animator whose 0-to-1 value is stored in progress and triggers invalidate. onDraw then passes
 * that progress, the view's size and the shared paint to the builder made from the chosen
 * LoadingType. Detaching cancels the animator. Until setLoadingBuilder has been called, onDraw
 * draws nothing.
 */
package grid.collage.photo.maker.lab.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ads.LoadingBuilder;
import com.ads.LoadingType;

/**
 * Plays the loading animation of its LoadingType while it is attached to a window.
 */
public class LoadingView extends View {
    protected LoadingBuilder loadingBuilder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.DKGRAY);
        // Converts 16sp to pixels with the display metrics, so the text size follows the user's
        // font scale as well as the density.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    public void setLoadingBuilder(LoadingType type) {
        // A later call replaces the builder. invalidate makes the next frame draw with it even if
        // the animator is not running.
        loadingBuilder = type.newBuilder();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh animator is made on each attach, so re-attaching after a detach restarts
        // progress from 0.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // animator is only created in onAttachedToWindow, so this relies on an attach having come
        // first.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loadingBuilder != null) {
            loadingBuilder.draw(canvas, getWidth(), getHeight(), progress, paint);
        }
    }
}
