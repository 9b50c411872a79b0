/*
 * Shows a drawable through an image matrix. fit() sets the matrix to a centred fit and records
 * that scale. Pinches then scale the matrix and single-finger moves translate it, and after each
 * change keepInView() shifts the picture back so it covers the view, or is centred on any axis
 * where it is smaller. Zoom is held between the fit scale and four times it.
 */
package grid.collage.photo.maker.lab.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and centred, and lets the user zoom it with two
 * fingers (up to 4x, never below the fit) and drag the zoomed picture around.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The matrix scale after fit(). Zoom is measured relative to it.
     */
    private float fitScale = 1f;
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = currentScale() / fitScale;
                // Limits the factor so that total zoom stays within 1..4 times the fit. At zoom
                // 3.5, a pinch factor of 1.3 is cut to 4 / 3.5 ≈ 1.14.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling around the focus point can open gaps at the edges, and the shift below
                // closes them.
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // While the view is still 0 wide, fit() does nothing, so the picture is fitted again here
        // once the size is known.
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) return;
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // Fitting resets any zoom or pan done before.
        fitScale = currentScale();
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The matrix is only ever scaled uniformly and translated, so the x scale is the whole
        // scale.
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the picture covering the view where it is larger, and centred where it is smaller. */
    private void keepInView() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = r.width() <= getWidth() ? getWidth() / 2f - r.centerX()
                : Math.max(Math.min(0, -r.left), getWidth() - r.right);
        float dy = r.height() <= getHeight() ? getHeight() / 2f - r.centerY()
                : Math.max(Math.min(0, -r.top), getHeight() - r.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        // Every event goes to the scale detector first. A drag is handled only while exactly one
        // finger is down.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            // The drag moves by the distance since the previous event, since lastX and lastY are
            // updated on every event.
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
