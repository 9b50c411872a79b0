/*
 * Draws a filled white circle of the current radius at the view's centre, then strokes the same
 * circle in grey, 2 px wide. setSize stores a new radius and invalidates, so the next onDraw uses
 * it.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush size preview: a white dot of the brush's radius, ringed in grey, in the view's middle.
 */
public class CircleView extends View {
    /**
     * Radius in pixels; it is 15 until setSize is called.
     */
    private float radius = 15f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        // The one Paint is shared by both circles, so its style and colour are reset before each.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
