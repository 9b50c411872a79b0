/*
 * Records finger strokes as point lists and paints them into an ARGB layer the size of the view,
 * which is the only thing onDraw shows. While a stroke is in progress, each new segment is drawn
 * straight into the layer. Undo and a size change wipe the layer and replay every stroke in
 * undoStack, oldest first; redo draws just the restored stroke on top. Strokes come in three
 * kinds: CLEAR-mode erasing (no brush), a round line in a colour or repeating texture, and STAMP
 * brushes whose images are spaced along the path. getResult finds the box around the
 * non-transparent pixels.
 */
package grid.collage.photo.maker.lab.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ads.BrushResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush screen's stroke layer, laid over the picture: each finger stroke is painted into a
 * transparent layer of the view's size with the chosen brush (a colour, a texture, or pictures set
 * along the way), or clears it where no brush is chosen (the eraser). Strokes can be undone and
 * redone; getResult hands back the painted part with its place in topX and topY.
 */
public class DissolveBrushView extends View {

    /**
     * onTouchStart fires after the first dab of a stroke; onTouchEnd fires after the stroke has
     * been pushed onto undoStack, so isUndoEmpty already reflects it.
     */
    public interface ClickListener {
        void onTouchStart();

        void onTouchEnd();
    }

    /** One stroke: its brush (null erases), its width and the points the finger passed. */
    private static class Stroke {
        final BrushResource brush;
        final float size;
        final List<PointF> points = new ArrayList<>();
        /**
         * Built once by strokePaint from the brush and size captured when the stroke started, then
         * reused on replays; later setBrushSize or setSelectBrushRes calls leave recorded strokes
         * unchanged.
         */
        Paint paint;
        /**
         * The distance travelled since the last stamp and the next image to use, carried from one
         * segment to the next. drawStroke resets both so that a replay puts the same images in the
         * same places.
         */
        float sinceStamp;
        int stampIndex;

        Stroke(BrushResource brush, float size) {
            this.brush = brush;
            this.size = size;
        }
    }

    /** The top left of the last result, in this view's pixels. */
    public float topX;
    public float topY;

    /**
     * Holds every committed stroke plus the one in progress; it is null until the view first gets
     * a non-empty size, and again after release.
     */
    private Bitmap layer;
    private Canvas layerCanvas;
    /**
     * Committed strokes in drawing order; redoStack holds undone strokes with the most recently
     * undone one last.
     */
    private final List<Stroke> undoStack = new ArrayList<>();
    private final List<Stroke> redoStack = new ArrayList<>();
    private Stroke current;
    private BrushResource brush;
    private int brushSize = 20;
    private ClickListener clickListener;
    private final Paint stampPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DissolveBrushView(Context context) {
        super(context);
    }

    public DissolveBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sizes the view to the picture's proportions, as large as its parent holds. */
    public void initSize(int bmpW, int bmpH) {
        // For example, with a content area of 1080 × 1500 and a 2000 × 1000 picture, scale =
        // min(0.54, 1.5) = 0.54, so the view becomes 1080 × 540. With no parent, or a parent not
        // yet measured, scale stays 1 and the view takes the picture's pixel size.
        View parent = (View) getParent();
        float scale = 1f;
        if (parent != null && bmpW > 0 && bmpH > 0) {
            int pw = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int ph = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            if (pw > 0 && ph > 0) {
                scale = Math.min(pw / (float) bmpW, ph / (float) bmpH);
            }
        }
        // This needs layout params to exist already, so the view must have been added to a layout
        // before this call.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = Math.round(bmpW * scale);
        params.height = Math.round(bmpH * scale);
        setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) return;
        // Strokes are kept in view coordinates and replayed unscaled onto the new layer, so a size
        // change does not stretch them.
        if (layer != null) layer.recycle();
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        redraw();
    }

    public void setBrushSize(int px) {
        brushSize = px;
    }

    /** The brush for the next strokes; null makes them erase. */
    public void setSelectBrushRes(BrushResource brush) {
        this.brush = brush;
    }

    /** Erasing makes no sense while nothing is painted. */
    public boolean isEraseDisabled() {
        return undoStack.isEmpty();
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layer == null) return false;
        PointF point = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The stroke captures the brush and size chosen at this moment.
                current = new Stroke(brush, brushSize);
                current.points.add(point);
                // A null start draws one dot or stamp, so a tap without a move still leaves a
                // mark.
                drawSegment(layerCanvas, current, null, point);
                if (clickListener != null) clickListener.onTouchStart();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) break;
                PointF last = current.points.get(current.points.size() - 1);
                current.points.add(point);
                drawSegment(layerCanvas, current, last, point);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) break;
                // Every ended stroke, a tap included, is committed; a new stroke drops everything
                // that could have been redone.
                undoStack.add(current);
                redoStack.clear();
                current = null;
                if (clickListener != null) clickListener.onTouchEnd();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    public void undo() {
        if (undoStack.isEmpty()) return;
        // Undo repaints the layer from scratch because an erasing stroke or an overlap cannot be
        // subtracted pixel by pixel.
        redoStack.add(undoStack.remove(undoStack.size() - 1));
        redraw();
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        Stroke stroke = redoStack.remove(redoStack.size() - 1);
        undoStack.add(stroke);
        // The restored stroke was last in drawing order, so drawing it on top gives the same
        // pixels as a full replay.
        if (layerCanvas != null) drawStroke(layerCanvas, stroke);
        invalidate();
    }

    public boolean isUndoEmpty() {
        return undoStack.isEmpty();
    }

    public boolean isRedoEmpty() {
        return redoStack.isEmpty();
    }

    /**
     * The painted part of the layer with pad pixels around it (inside the view), its top left kept
     * in topX and topY. With nothing painted it is the whole, empty layer at (0, 0).
     */
    public Bitmap getResult(int pad) {
        if (layer == null) return null;
        int w = layer.getWidth();
        int h = layer.getHeight();
        int[] pixels = new int[w * h];
        layer.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A pixel counts as painted when its alpha byte is non-zero; erased pixels have
                // alpha 0.
                if (pixels[y * w + x] >>> 24 != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // If right is still −1, no painted pixel was found.
        if (right < 0) {
            topX = 0;
            topY = 0;
            return layer.copy(Bitmap.Config.ARGB_8888, true);
        }
        // For example, with paint in columns 100–199, a pad of 10 and w = 1080, the box becomes
        // 90–209, giving a result 120 px wide; the pad is clipped at the view's edges.
        left = Math.max(0, left - pad);
        top = Math.max(0, top - pad);
        right = Math.min(w - 1, right + pad);
        bottom = Math.min(h - 1, bottom + pad);
        topX = left;
        topY = top;
        // Reading from offset top × w + left with row stride w copies only the box out of the
        // full-layer pixel array.
        return Bitmap.createBitmap(pixels, top * w + left, w, right - left + 1, bottom - top + 1,
                Bitmap.Config.ARGB_8888);
    }

    public void release() {
        // Afterwards touches are ignored and getResult returns null until a new size creates a
        // layer.
        if (layer != null) {
            layer.recycle();
            layer = null;
            layerCanvas = null;
        }
        undoStack.clear();
        redoStack.clear();
    }

    private void redraw() {
        if (layer == null) return;
        // The layer is cleared first so that undone strokes disappear before the rest are
        // replayed.
        layer.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : undoStack) {
            drawStroke(layerCanvas, stroke);
        }
        invalidate();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        stroke.sinceStamp = 0;
        stroke.stampIndex = 0;
        PointF last = null;
        for (PointF point : stroke.points) {
            drawSegment(canvas, stroke, last, point);
            last = point;
        }
    }

    /** Paints the stroke from a to b; a null a starts it with one dab at b. */
    private void drawSegment(Canvas canvas, Stroke stroke, PointF a, PointF b) {
        if (stroke.brush != null && stroke.brush.getType() == BrushResource.BrushType.STAMP) {
            if (a == null) {
                stamp(canvas, stroke, b.x, b.y);
                return;
            }
            float dx = b.x - a.x;
            float dy = b.y - a.y;
            float length = (float) Math.hypot(dx, dy);
            // Stamps are 0.8 × size apart, at least 1 px. For example, with size 20 the step is
            // 16; with 10 px carried over and a 30 px segment, d starts at 6, stamps land at 6 and
            // 22, and 30 − 22 = 8 is carried on, so the next segment's first stamp falls at 8.
            float step = Math.max(1f, stroke.size * 0.8f);
            float d = step - stroke.sinceStamp;
            // sinceStamp always stays below step, so d starts above 0 and a zero-length segment
            // stamps nothing and never divides by zero.
            for (; d <= length; d += step) {
                stamp(canvas, stroke, a.x + dx * d / length, a.y + dy * d / length);
            }
            stroke.sinceStamp = length - (d - step);
            return;
        }
        Paint paint = strokePaint(stroke);
        if (a == null) {
            canvas.drawPoint(b.x, b.y, paint);
        } else {
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }

    private void stamp(Canvas canvas, Stroke stroke, float x, float y) {
        Bitmap[] images = stroke.brush.getImages();
        if (images.length == 0) return;
        // The images are used in turn, starting again from the first after the last.
        Bitmap image = images[stroke.stampIndex++ % images.length];
        float half = stroke.size / 2;
        // Each image is scaled into a square of side size centred on the point.
        canvas.drawBitmap(image, null, new RectF(x - half, y - half, x + half, y + half), stampPaint);
    }

    private Paint strokePaint(Stroke stroke) {
        if (stroke.paint == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.size);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            if (stroke.brush == null) {
                // CLEAR makes the covered pixels of the layer transparent, which is how a stroke
                // without a brush erases.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else if (stroke.brush.getType() == BrushResource.BrushType.TEXTURE
                    && stroke.brush.getImages().length > 0) {
                // The shader tiles from the layer's origin, so the texture is fixed to the view
                // rather than to the stroke.
                paint.setShader(new BitmapShader(stroke.brush.getImages()[0], Shader.TileMode.REPEAT,
                        Shader.TileMode.REPEAT));
            } else {
                // Reached by every non-texture brush that is not a STAMP, and by a TEXTURE brush
                // that has no images.
                paint.setColor(stroke.brush.getColor());
            }
            stroke.paint = paint;
        }
        return stroke.paint;
    }
}
