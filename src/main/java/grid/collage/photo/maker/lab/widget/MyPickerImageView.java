/*
 * Extends PickerImageView with a stored Uri and a pick number. After the parent has drawn, a
 * selected view with a number above 0 gets a filled circle in its top right corner, coloured like
 * the parent's framePaint, with the number centred in white.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;

import grid.collage.photo.maker.lab.mediapicker.widget.PickerImageView;

/**
 * A gallery thumbnail that knows its URI and, while selected, shows its pick number in a circle
 * in the top right corner.
 */
public class MyPickerImageView extends PickerImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Uri uri;
    private int number;

    public MyPickerImageView(Context context) {
        this(context, null);
    }

    public MyPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(framePaint.getColor());
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp in pixels; this text size also serves as the circle's radius.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** 0 shows no number. */
    public void setNumber(int number) {
        // There is no invalidate, so a new number appears only on the view's next redraw.
        this.number = number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected() && number > 0) {
            float radius = textPaint.getTextSize();
            // The centre sits one radius plus the frame's stroke width in from the right and top
            // edges.
            float cx = getWidth() - radius - framePaint.getStrokeWidth();
            float cy = radius + framePaint.getStrokeWidth();
            canvas.drawCircle(cx, cy, radius, circlePaint);
            // Subtracting half of descent plus ascent moves the baseline so the digits are centred
            // vertically on cy.
            canvas.drawText(String.valueOf(number), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
