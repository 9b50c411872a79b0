/*
 * Holds the picture in bitmap pixels and shows it through toView, a centred fit, while its inverse
 * toBitmap turns each touch back into picture pixels, so the outline and shape rectangle are
 * stored at picture scale. Draw mode appends every move to the path and counts points; shape mode
 * offsets shapeRect by the finger's movement. getResultBitmap paints the mask, either the closed
 * path or the stretched shape, into a bitmap the size of its bounds, then draws the picture with
 * SRC_IN so picture pixels remain only where the mask is. placeShape sizes the shape from the
 * picture, so a shape set before any picture keeps an empty rectangle until setEditBitmap.
 */
package grid.collage.photo.maker.lab.newsticker.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Cuts a piece out of a picture: in draw mode the finger traces the outline, in shape mode a
 * shape's mask (opaque inside) lies on the picture and the finger moves it. The result keeps the
 * picture's pixels inside and is transparent outside.
 */
public class CutoutView extends View {

    public interface OnPointerMoveListener {
        void onPointerMove();
    }

    private Bitmap bitmap;
    private Bitmap shape;
    /**
     * True traces an outline, false moves the shape; setShape switches to shape mode.
     */
    private boolean draw = true;
    /** The outline traced, in picture pixels. */
    private final Path path = new Path();
    /**
     * Points in the path since the last down; cutting needs at least three to enclose an area.
     */
    private int points;
    /** Where the shape lies, in picture pixels. */
    private final RectF shapeRect = new RectF();
    /**
     * Picture to view; toBitmap is its inverse, and both are set by updateMatrix.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toBitmap = new Matrix();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha 150 lets the picture show through the shape while it is placed.
     */
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Last touch in picture pixels, used for shape-drag deltas.
     */
    private float lastX;
    private float lastY;
    private OnPointerMoveListener pointerMoveListener;

    public CutoutView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.parseColor("#4285f4"));
        maskPaint.setAlpha(150);
    }

    public void setOnPointerMoveListener(OnPointerMoveListener listener) {
        pointerMoveListener = listener;
    }

    public void setEditBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new picture discards the outline and re-centres the shape.
        path.reset();
        points = 0;
        placeShape();
        updateMatrix();
        invalidate();
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
        invalidate();
    }

    public void setShape(Bitmap shape) {
        this.shape = shape;
        draw = false;
        placeShape();
        invalidate();
    }

    private void placeShape() {
        if (bitmap != null) {
            // A centred square of 80% of the shorter side: a 1000x600 picture gives side 480, left
            // 260 and top 60.
            float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
            float left = (bitmap.getWidth() - side) / 2;
            float top = (bitmap.getHeight() - side) / 2;
            shapeRect.set(left, top, left + side, top + side);
        }
    }

    public boolean canCutout() {
        return bitmap != null && (draw ? points > 2 : shape != null);
    }

    /** The piece cut out, as large as its bounds; null when there is nothing to cut. */
    public Bitmap getResultBitmap() {
        if (!canCutout()) {
            return null;
        }
        RectF bounds = new RectF();
        if (draw) {
            path.computeBounds(bounds, true);
        } else {
            bounds.set(shapeRect);
        }
        Rect area = new Rect();
        // roundOut grows the bounds to whole pixels, then the area is clipped to the picture; null
        // comes back when they do not overlap, such as a shape dragged fully off the picture.
        bounds.roundOut(area);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the area's corner lets the mask and picture be drawn in picture coordinates
        // while the result starts at that corner.
        canvas.translate(-area.left, -area.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (draw) {
            Path closed = new Path(path);
            // A copy is closed, joining the last point to the first, so the stored path stays as
            // traced.
            closed.close();
            canvas.drawPath(closed, paint);
        } else {
            // The shape is stretched to fill shapeRect, and its alpha becomes the mask.
            canvas.drawBitmap(shape, null, shapeRect, paint);
        }
        // SRC_IN keeps each picture pixel only where the mask has alpha, scaled by it; elsewhere
        // the result stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fits the picture into the view, centred. */
    public void updateMatrix() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the whole picture: a 2000x1000 picture in a 1000x1000 view scales by 0.5 and is
        // moved down by (1000 − 500) / 2 = 250.
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        toView.invert(toBitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        // After the concat, drawing happens in picture pixels, so the path and shapeRect line up
        // with the picture.
        canvas.concat(toView);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (draw) {
            canvas.drawPath(path, linePaint);
        } else if (shape != null) {
            canvas.drawBitmap(shape, null, shapeRect, maskPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture the touch is not consumed.
        if (bitmap == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        // Converting first keeps the stored outline and shape in picture pixels, whatever the
        // view's size.
        toBitmap.mapPoints(p);
        // Other actions, such as up or a second finger, only update the last point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (draw) {
                    path.reset();
                    path.moveTo(p[0], p[1]);
                    points = 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draw) {
                    path.lineTo(p[0], p[1]);
                    points++;
                } else {
                    // Moves by the change since the last event, in picture pixels; nothing keeps
                    // the shape on the picture.
                    shapeRect.offset(p[0] - lastX, p[1] - lastY);
                }
                if (pointerMoveListener != null) {
                    pointerMoveListener.onPointerMove();
                }
                break;
            default:
                break;
        }
        // Recorded on every action, including down, so the first move of a shape drag measures
        // from the down point.
        lastX = p[0];
        lastY = p[1];
        invalidate();
        return true;
    }
}
