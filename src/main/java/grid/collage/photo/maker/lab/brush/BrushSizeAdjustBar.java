/*
 * Draws a size slider and turns horizontal drags into a brush size. A grey wedge runs from 2 px
 * tall at the left end to 1.2 knob radii tall at the right end, and a white knob sits at the
 * position of `progress`. The field `progress` links drawing and touch: onTouchEvent sets it from
 * the finger's x, and onDraw maps it back to x.
 */
package grid.collage.photo.maker.lab.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The brush size bar: a wedge from thin to thick with a knob; dragging it sets the size in pixels,
 * from MIN to MAX, and tells the listener.
 */
public class BrushSizeAdjustBar extends View {

    public interface OnSizeChangeListener {
        void onSizeChanged(int progress);
    }

    private static final int MIN = 2;
    private static final int MAX = 80;

    /**
     * Starts at 20 with no setter, so only a drag changes it, and the listener never hears this
     * starting value.
     */
    private int progress = 20;
    private OnSizeChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wedge = new Path();

    public BrushSizeAdjustBar(Context context) {
        super(context);
    }

    public BrushSizeAdjustBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    private float knobRadius() {
        // The track is inset by this radius on both sides, so the knob stays inside the view even
        // at MIN and MAX.
        return getHeight() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = knobRadius();
        float left = r;
        float right = getWidth() - r;
        float cy = getHeight() / 2f;
        wedge.reset();
        wedge.moveTo(left, cy - 1);
        wedge.lineTo(right, cy - r * 0.6f);
        wedge.lineTo(right, cy + r * 0.6f);
        wedge.lineTo(left, cy + 1);
        wedge.close();
        paint.setColor(Color.GRAY);
        canvas.drawPath(wedge, paint);
        // For example, in a 200 × 40 view, r = 20 and the track runs from 20 to 180; a progress of
        // 20 puts the knob at 20 + 160 × 18 / 78 ≈ 56.9.
        float x = left + (right - left) * (progress - MIN) / (MAX - MIN);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, r * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = knobRadius();
        float width = getWidth() - 2 * r;
        // When the view is no wider than it is tall there is no track, and the touch is not
        // consumed.
        if (width <= 0) return false;
        // The fraction is clamped so that drags past either end pin the value at MIN or MAX. In
        // the 200-wide example, x = 100 gives (100 − 20) / 160 = 0.5, so the value is 2 +
        // round(39) = 41.
        float fraction = Math.max(0f, Math.min(1f, (event.getX() - r) / width));
        int value = MIN + Math.round(fraction * (MAX - MIN));
        // The listener fires only when the rounded value changes. True is returned for every
        // action so that move events keep arriving.
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) listener.onSizeChanged(progress);
        }
        return true;
    }
}
