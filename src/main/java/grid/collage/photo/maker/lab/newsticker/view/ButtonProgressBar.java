/*
 * Draws one rectangle from the left edge, as wide as the view's width times getFraction. Each
 * setter stores its value and invalidates, so the bar redraws on the next frame.
 */
package grid.collage.photo.maker.lab.newsticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download button's progress: a bar filled to progress / max, from min upwards.
 */
public class ButtonProgressBar extends View {
    private float max = 1;
    private int min;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4caf50"));
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public float getFraction() {
        // min acts as a floor on progress, and the result is clamped to 0..1. With max 100 and min
        // 10, progress 4 gives 0.1 and progress 150 gives 1. A max of 0 or less returns 0 instead
        // of dividing.
        return max <= 0 ? 0 : Math.max(0, Math.min(1, Math.max(progress, min) / max));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * getFraction(), getHeight(), paint);
    }
}
