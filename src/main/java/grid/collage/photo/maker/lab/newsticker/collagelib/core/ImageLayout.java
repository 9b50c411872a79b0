/*
 * Shows one bitmap in a template cell through three matrices. baseMatrix centre-crops the bitmap
 * into the cell less its padding, displayMatrix holds the user's moves, zooms, turns and flips,
 * and viewMatrix is base followed by display, which both the ImageView and drawCell use. A change
 * to the bitmap, padding or size rebuilds baseMatrix, and a change to either matrix rebuilds
 * viewMatrix through updateMatrix. drawCell paints the cell itself, clipping to a rounded
 * rectangle and adding shadow, dimming, mask and selection border, unless the circle drawer is
 * switched on and draws instead. The cell also keeps the photo's source, decode size, filter type
 * and extras for callers.
 */
package grid.collage.photo.maker.lab.newsticker.collagelib.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import com.ads.BitmapItem;
import com.ads.FilterType;
import com.ads.ImageExtras;
import com.ads.LayoutDrawable;
import com.ads.LayoutDrawer;
import com.ads.LayoutMaskDrawer;

/**
 * One cell of a template: a photo shown centre-cropped inside the cell's rectangle (less its
 * padding, with rounded corners), moved, zoomed, rotated, flipped or mirrored by the user's matrix.
 */
public class ImageLayout extends ImageView {
    /**
     * Public flag read and written by callers; nothing in this class changes it.
     */
    public boolean loading = true;
    private Bitmap mBitmap;
    /**
     * Centre crop from bitmap pixels to view coordinates, rebuilt only by updateBaseMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Applied after the crop, in view coordinates, which is why zoom, rotate and flip pivot on the
     * view's centre.
     */
    private final Matrix displayMatrix = new Matrix();
    /**
     * baseMatrix followed by displayMatrix; the matrix the photo is actually drawn with.
     */
    private final Matrix viewMatrix = new Matrix();
    /**
     * Limits that zoom keeps the user's scale within; applyBitmap sets them.
     */
    private float minZoom = 1f;
    private float maxZoom = 4f;
    /**
     * Defaults to the whole template.
     */
    private final RectF unitRect = new RectF(0, 0, 1, 1);
    private float paddingLayout;
    private float round;
    private ImageExtras imageExtras;
    private int order;
    private Uri oriImageUri;
    private BitmapItem bitmapItem;
    private int imageSize;
    private FilterType gpuFilterType = FilterType.NOFILTER;
    private boolean dimmed;
    private boolean maskShown;
    /**
     * Partly transparent colour painted over the photo while maskShown is set.
     */
    private int maskColor = 0x8854b4ff;
    private boolean selectedCell;
    private boolean shadow;
    /**
     * When set, drawCell hands all drawing to it.
     */
    private LayoutDrawer drawer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public ImageLayout(Context context) {
        super(context);
        // The matrix scale type makes the ImageView use the matrix passed in updateMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public void setUnitRect(RectF rect) {
        // Copies the values, so later changes to the caller's rect leave the cell alone.
        unitRect.set(rect);
    }

    /** The cell as fractions of its template. */
    public RectF getUnitRect() {
        // Returns the live field, so changing the returned rect changes the cell's stored rect.
        return unitRect;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setImageExtras(ImageExtras imageExtras) {
        this.imageExtras = imageExtras;
    }

    public ImageExtras getImageExtras() {
        return imageExtras;
    }

    /** The cell's photo: its source, its decoded copy and the size it was decoded at. */
    public void setImage(BitmapItem item, int imageSize) {
        this.bitmapItem = item;
        // A null item clears the source and the bitmap.
        this.oriImageUri = item == null ? null : item.getUri();
        this.imageSize = imageSize;
        // A new photo always starts with an identity user matrix and a zoom range of 1 to 4.
        applyBitmap(item == null ? null : item.getBitmap(), null, 1f, 4f);
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public BitmapItem getBitmapItem() {
        return bitmapItem;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setGpuFilterType(FilterType type) {
        gpuFilterType = type;
    }

    public FilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // The base matrix is recomputed because the crop depends on the bitmap's size.
        super.setImageDrawable(bitmap == null ? null : new LayoutDrawable(getResources(), bitmap));
        updateBaseMatrix();
    }

    /** A new bitmap shown with the user's matrix given (identity when null), zoom kept in [min, max]. */
    public void applyBitmap(Bitmap bitmap, Matrix matrix, float min, float max) {
        // The zoom limits and user matrix are set before setImageBitmap, which rebuilds the
        // matrices from them; a null matrix leaves the reset identity.
        minZoom = min;
        maxZoom = max;
        displayMatrix.reset();
        if (matrix != null) {
            displayMatrix.set(matrix);
        }
        setImageBitmap(bitmap);
    }

    public void setBitmapWithMatrix(Bitmap bitmap, Matrix matrix) {
        // Keeps the current zoom limits.
        applyBitmap(bitmap, matrix, minZoom, maxZoom);
    }

    /** The user's own moves, zooms, turns and flips. */
    public Matrix getDisplayMatrix() {
        // Returns a copy, so the cell changes only through setDisplayMatrix or the gesture
        // methods.
        return new Matrix(displayMatrix);
    }

    public void setDisplayMatrix(Matrix matrix) {
        displayMatrix.set(matrix);
        updateMatrix();
    }

    /** Maps the bitmap onto this view: the centre crop, then the user's matrix. */
    public Matrix getImageViewMatrix() {
        return new Matrix(viewMatrix);
    }

    @Override
    public Matrix getImageMatrix() {
        // Callers of getImageMatrix get a copy of viewMatrix.
        return getImageViewMatrix();
    }

    /** The cell's place in the collage. */
    public void getDisplayRect(RectF rect) {
        // In the parent's coordinates, taken from the layout position.
        rect.set(getLeft(), getTop(), getRight(), getBottom());
    }

    public void setPaddingLayout(float padding) {
        paddingLayout = padding;
        updateBaseMatrix();
    }

    public float getPaddingLayout() {
        return paddingLayout;
    }

    /** Corner radius as a fraction of the cell's shorter side. */
    public void setRound(float round) {
        // A radius of 0.1 on a 300x200 inner area gives 0.1 × 200 = 20 pixels.
        this.round = round;
        invalidate();
    }

    public boolean isDimmed() {
        return dimmed;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        invalidate();
    }

    public boolean isMaskShown() {
        return maskShown;
    }

    public void setMaskShown(boolean maskShown) {
        this.maskShown = maskShown;
        invalidate();
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setSelectedCell(boolean selectedCell) {
        this.selectedCell = selectedCell;
        invalidate();
    }

    public boolean isSelectedCell() {
        return selectedCell;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    /** Turns the circle shape on or off. */
    public void circular() {
        // Each call toggles: it creates a LayoutMaskDrawer for this view, or drops the existing
        // one.
        drawer = drawer == null ? new LayoutMaskDrawer(this) : null;
        invalidate();
    }

    public LayoutDrawer getDrawer() {
        return drawer;
    }

    public void zoom(float factor) {
        // Tries the change on a copy, so a step that leaves the range is dropped whole instead of
        // clamped.
        float[] values = new float[9];
        Matrix m = new Matrix(displayMatrix);
        m.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        m.getValues(values);
        // Scale is read as the length of the first column, so rotation and mirroring leave it
        // unchanged; scale 2 turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2, giving 2.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        // The small tolerance stops float rounding from rejecting a step that lands on a limit; at
        // 3.8 with a maximum of 4, factor 1.1 gives 4.18 and nothing changes.
        if (scale >= minZoom - 0.001f && scale <= maxZoom + 0.001f) {
            setDisplayMatrix(m);
        }
    }

    public void move(float dx, float dy) {
        // Unlike zoom, moving and turning are not bounded.
        displayMatrix.postTranslate(dx, dy);
        updateMatrix();
    }

    public void rotate(float degrees) {
        displayMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    /** Upside down (flip) or left to right (mirror). */
    public void flip(boolean mirror) {
        // Mirror negates x and flip negates y, each about the view's centre.
        displayMatrix.postScale(mirror ? -1f : 1f, mirror ? 1f : -1f, getWidth() / 2f, getHeight() / 2f);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop depends on the view's size.
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        // With no bitmap or no size yet the base stays identity, but updateMatrix still runs.
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            float w = getWidth() - 2 * paddingLayout;
            float h = getHeight() - 2 * paddingLayout;
            // The larger ratio covers the whole inner area and crops the overflow: a 1000x500
            // bitmap in a 300x300 area scales by max(0.3, 0.6) = 0.6 to 600x300, then moves left
            // by (300 − 600) / 2 = −150 plus the padding.
            float scale = Math.max(w / mBitmap.getWidth(), h / mBitmap.getHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(paddingLayout + (w - mBitmap.getWidth() * scale) / 2f,
                    paddingLayout + (h - mBitmap.getHeight() * scale) / 2f);
        }
        updateMatrix();
    }

    private void updateMatrix() {
        // Crop first and user matrix second, so the user's changes act in view coordinates.
        viewMatrix.set(baseMatrix);
        viewMatrix.postConcat(displayMatrix);
        super.setImageMatrix(viewMatrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawCell(canvas);
    }

    /** Draws the cell with its top left at the canvas origin. */
    public void drawCell(Canvas canvas) {
        // With the drawer set, none of the padding, rounding, shadow, dimming, mask or border
        // below apply.
        if (drawer != null) {
            drawer.draw(canvas);
            return;
        }
        RectF inner = new RectF(paddingLayout, paddingLayout, getWidth() - paddingLayout, getHeight() - paddingLayout);
        // When the padding uses up the cell, nothing is drawn.
        if (inner.width() <= 0 || inner.height() <= 0) {
            return;
        }
        float radius = round * Math.min(inner.width(), inner.height());
        if (shadow) {
            Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(0x44000000);
            // The shadow is drawn before the clip, offset down and right by half the padding and
            // at least 2 pixels, so it shows beside the photo.
            float offset = Math.max(2f, paddingLayout / 2f);
            RectF shadowRect = new RectF(inner);
            shadowRect.offset(offset, offset);
            canvas.drawRoundRect(shadowRect, radius, radius, shadowPaint);
        }
        // save and restore limit the clip to the photo and its overlays; the border drawn after
        // restore is not clipped.
        canvas.save();
        Path path = new Path();
        path.addRoundRect(inner, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        // Canvas cannot draw a recycled bitmap, so one is skipped.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, viewMatrix, paint);
        }
        // Dimming and mask fill only the clipped area, over the photo, with the mask painted above
        // the dimming.
        if (dimmed) {
            canvas.drawColor(Color.parseColor("#99000000"));
        }
        if (maskShown) {
            canvas.drawColor(maskColor);
        }
        canvas.restore();
        // The stroke is centred on the inner edge, so half of it falls over the photo.
        if (selectedCell) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(4f);
            border.setColor(0xff54b4ff);
            canvas.drawRoundRect(inner, radius, radius, border);
        }
    }
}
