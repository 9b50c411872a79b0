/*
 * Draws the image centre-cropped and, while the view is selected, a pink anti-aliased stroke 4 dp
 * wide around its edge on top of it.
 */
package grid.collage.photo.maker.lab.mediapicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A gallery thumbnail that draws a frame around itself while it is selected.
 */
public class PickerImageView extends ImageView {
    protected final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerImageView(Context context) {
        this(context, null);
    }

    public PickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // A stroke is centred on its path, so insetting the rectangle by half the stroke width
            // keeps all of it inside the view: with an 8 px stroke, the rectangle runs from 4 px
            // to the width minus 4.
            float half = framePaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, framePaint);
        }
    }
}
