/*
 * Wraps a SeekBar that works with values instead of raw progress. One-sided it runs 0..100.
 * Two-sided its progress runs 0..200 and getValue subtracts 100, so -100..100 is reported and a
 * white dot marks zero. setProgress takes a value and adds the same offset, so callers always work
 * in the value range. The listener hears only moves made by the user, plus the release.
 */
package grid.collage.photo.maker.lab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slider of 0..100, or -100..100 with a dot at the centre once setRightDot(true) is set. Reports
 * the user's moves and the release to its listener.
 */
public class SeekBarView extends SeekBar {
    private static final int MAX = 100;
    /**
     * While true, the raw progress is shifted by MAX, and the bar's max is 2 * MAX.
     */
    private boolean twoSided;
    private OnSeekListener listener;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarView(Context context) {
        this(context, null);
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(MAX);
        dotPaint.setColor(Color.WHITE);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    // Reports the shifted value, not the raw progress. fromUser keeps the view's
                    // own setProgress calls from reaching the listener.
                    listener.onProgressChanged(getValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTracking(getValue());
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnSeekListener listener) {
        this.listener = listener;
    }

    /**
     * The slider's value: 0..100, or -100..100 when two-sided.
     */
    public int getValue() {
        return getProgress() - (twoSided ? MAX : 0);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Takes a value, not raw progress. Two-sided, setProgress(-30) stores 70.
        super.setProgress(progress + (twoSided ? MAX : 0));
    }

    public int getMaxValue() {
        // 100 in both modes. The two-sided range is -getMaxValue()..getMaxValue().
        return MAX;
    }

    public void setRightDot(boolean twoSided) {
        // The value is read before the mode changes so that it survives the switch. One-sided 30
        // becomes raw 130 once two-sided.
        int value = getValue();
        this.twoSided = twoSided;
        // The max has to change before setProgress, because SeekBar clamps progress to its max.
        // Switching back to one-sided with value -40 clamps it to 0.
        setMax(twoSided ? 2 * MAX : MAX);
        setProgress(value);
        invalidate();
    }

    /**
     * Takes all the width it is offered, also inside a wrap_content bar.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Under wrap_content the plain SeekBar measurement may be narrower than the space offered,
        // so the full offered width is taken instead.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (twoSided) {
            // The middle of the track between the paddings, which is where value 0 sits in
            // two-sided mode. The dot's radius is an eighth of the height.
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
            canvas.drawCircle(x, getHeight() / 2f, getHeight() / 8f, dotPaint);
        }
    }

    public interface OnSeekListener {
        void onStopTracking(int progress);

        void onProgressChanged(int progress);
    }
}
