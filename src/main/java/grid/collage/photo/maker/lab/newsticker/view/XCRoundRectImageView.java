/*
 * Clips the ImageView's normal drawing to a rounded rectangle rebuilt each frame from the current
 * size, then strokes a white ring on top when chosen. cornerRadius is static, so one value applies
 * to every instance.
 */
package grid.collage.photo.maker.lab.newsticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners of {@link #cornerRadius} pixels (set at start-up), or
 * as a circle; when chosen it is ringed in white.
 */
public class XCRoundRectImageView extends ImageView {
    public static int cornerRadius;
    private final Path clip = new Path();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean circle;
    private boolean choose;

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // In circle mode the radius is half the shorter side; a 100x80 view gets 40. The shape is
        // a true circle only when the view is square.
        float radius = circle ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (choose) {
            // The ring is a twelfth of the width but at least 2 px; 60 px wide gives 5. Insetting
            // the bounds by half the stroke keeps the whole ring inside the view.
            float stroke = Math.max(2f, getWidth() / 12f);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(stroke);
            ringPaint.setColor(Color.WHITE);
            bounds.inset(stroke / 2, stroke / 2);
            canvas.drawRoundRect(bounds, radius, radius, ringPaint);
        }
    }
}
