/*
 * Draws the sticker into a saved layer: first the picture through its matrix, then the mask with
 * DST_IN, so the mask's alpha cuts the picture and the layer's alpha fades the whole. Strokes are
 * kept in picture pixels and painted straight onto the mask. Undo rebuilds the mask from black by
 * replaying the remaining strokes, and redo paints one stroke again. place and setSize rebuild the
 * matrix from baseScale and size, while move only adds translation.
 */
package com.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A brush sticker on the brush-sticker editor's photo: its picture placed by a matrix (picture
 * pixels to view pixels), shown at pictureAlpha percent through a mask. Brush strokes set the mask
 * to brushAlpha percent where they pass (0 erases the sticker there, 100 brings it back); strokes
 * can be undone and redone.
 */
public class Sticker {

    /**
     * isgo is true when there is a stroke to redo, and isback when there is one to undo.
     */
    public interface OnHistoryChangeListener {
        void onHistoryChanged(boolean isgo, boolean isback);
    }

    /** One brush stroke on the mask, in picture pixels. */
    private static class MaskStroke {
        final int alpha;
        final float width;
        final List<PointF> points = new ArrayList<>();

        MaskStroke(int alpha, float width) {
            this.alpha = alpha;
            this.width = width;
        }
    }

    private final Bitmap bitmap;
    /**
     * It is the picture's size and is drawn by the same matrix, so its pixels line up one to one
     * with the picture. Opaque black shows the whole picture.
     */
    private Bitmap mask;
    private Canvas maskCanvas;
    private final Matrix matrix = new Matrix();
    /**
     * The drawn scale is baseScale * size: place sets the fit and resets size to 1.
     */
    private float baseScale = 1f;
    private float size = 1f;
    private int brushAlpha = 0;
    private int pictureAlpha = 100;
    private int brushSize = 50;
    private float brushWidth = 10f;
    /**
     * undoStack holds the strokes on the mask in painting order; redoStack holds the undone ones,
     * with the last one undone at the end.
     */
    private final List<MaskStroke> undoStack = new ArrayList<>();
    private final List<MaskStroke> redoStack = new ArrayList<>();
    private MaskStroke current;
    private OnHistoryChangeListener historyListener;
    private final Paint maskPaint = new Paint();
    private final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Sticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        maskCanvas = new Canvas(mask);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // SRC replaces the mask pixels under the stroke with the stroke's alpha instead of
        // blending, which is how 0 erases and 100 restores.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Places the sticker at its base scale with its centre on (cx, cy) in view pixels. */
    public void place(float scale, float cx, float cy) {
        baseScale = scale;
        size = 1f;
        position(cx, cy);
    }

    /** Sets the size to factor times the base scale, keeping the centre. */
    public void setSize(float factor) {
        // The centre is found through the old matrix before size changes, so a sticker that was
        // moved keeps its moved centre.
        float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        size = factor;
        position(centre[0], centre[1]);
    }

    private void position(float cx, float cy) {
        float scale = baseScale * size;
        matrix.setScale(scale, scale);
        // Example: a 200 x 100 picture at scale 2 centred on (300, 300) is translated by (100,
        // 200).
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
    }

    public void move(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** The sticker's outline in view pixels. */
    public RectF getBounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    public void draw(Canvas canvas) {
        // Converts percent to 0..255 with integer division, so 50 gives 127.
        layerPaint.setAlpha(pictureAlpha * 255 / 100);
        // The layer confines DST_IN to the sticker, so what is already on the canvas is not cut.
        int save = canvas.saveLayer(null, layerPaint);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawBitmap(mask, matrix, maskPaint);
        canvas.restoreToCount(save);
    }

    private PointF toPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix has no inverse, invert returns false and inverse stays the identity, so
        // the point comes back unchanged.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** A brush stroke starts at (x, y) in view pixels. */
    public void startBrush(float x, float y) {
        // mapRadius(1) is the drawn scale. The view width is divided by it so the stroke looks
        // brushWidth wide on screen; for example, 20 at scale 2 gives 10 picture pixels. A zero
        // scale counts as 1.
        float scale = matrix.mapRadius(1f);
        current = new MaskStroke(brushAlpha * 255 / 100, brushWidth / (scale == 0 ? 1 : scale));
        PointF point = toPicture(x, y);
        current.points.add(point);
        // The first point is painted as a dot, so a tap without movement still marks the mask.
        paint(current, null, point);
    }

    public void moveBrush(float x, float y) {
        if (current == null) return;
        PointF last = current.points.get(current.points.size() - 1);
        PointF point = toPicture(x, y);
        current.points.add(point);
        paint(current, last, point);
    }

    public void endBrush() {
        if (current == null) return;
        undoStack.add(current);
        // Once a new stroke is on the mask, the undone strokes no longer fit the history, so they
        // are dropped.
        redoStack.clear();
        current = null;
        notifyHistory();
    }

    private void paint(MaskStroke stroke, PointF a, PointF b) {
        strokePaint.setStrokeWidth(stroke.width);
        strokePaint.setAlpha(stroke.alpha);
        if (a == null) {
            maskCanvas.drawPoint(b.x, b.y, strokePaint);
        } else {
            maskCanvas.drawLine(a.x, a.y, b.x, b.y, strokePaint);
        }
    }

    private void paintStroke(MaskStroke stroke) {
        PointF last = null;
        for (PointF point : stroke.points) {
            paint(stroke, last, point);
            last = point;
        }
    }

    public void undo() {
        if (undoStack.isEmpty()) return;
        redoStack.add(undoStack.remove(undoStack.size() - 1));
        // Strokes overwrite rather than add, so a removed stroke cannot be subtracted; only a
        // replay from the starting black mask restores the earlier state.
        mask.eraseColor(Color.BLACK);
        for (MaskStroke stroke : undoStack) {
            paintStroke(stroke);
        }
        notifyHistory();
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        MaskStroke stroke = redoStack.remove(redoStack.size() - 1);
        undoStack.add(stroke);
        // The stroke was the last one painted before it was undone, so painting it on top gives
        // the earlier mask again.
        paintStroke(stroke);
        notifyHistory();
    }

    public void setOnHistoryChangeListener(OnHistoryChangeListener listener) {
        this.historyListener = listener;
    }

    public void notifyHistory() {
        if (historyListener != null) {
            historyListener.onHistoryChanged(!redoStack.isEmpty(), !undoStack.isEmpty());
        }
    }

    public int getBrushAlpha() {
        return brushAlpha;
    }

    public void setBrushAlpha(int brushAlpha) {
        // This takes effect from the next startBrush; strokes already made keep their own alpha.
        this.brushAlpha = brushAlpha;
    }

    public int getPictureAlpha() {
        return pictureAlpha;
    }

    public void setPictureAlpha(int pictureAlpha) {
        this.pictureAlpha = pictureAlpha;
    }

    public int getBrushSize() {
        return brushSize;
    }

    /** The brush is a dot of radius size * unitSize / 10 view pixels. */
    public void setBrushSize(int size, float unitSize) {
        this.brushSize = size;
        // The width is the dot's diameter and is at least 1 view pixel. Example: size 50 and
        // unitSize 2 give 2 * 50 * 2 / 10 = 20.
        this.brushWidth = Math.max(1f, 2 * size * unitSize / 10);
    }

    public void release() {
        // The mask and its canvas are gone after this, so release is meant as the last call.
        if (mask != null) {
            mask.recycle();
            mask = null;
            maskCanvas = null;
        }
    }
}
