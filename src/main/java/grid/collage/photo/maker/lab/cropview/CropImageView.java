/*
 * Fits a picture into the view through an image matrix, and keeps a crop frame in view coordinates
 * that is always held inside the picture's drawn rectangle, imageRect. setImageBitmap and size
 * changes run setupLayout, which places the picture and rebuilds the frame; mode, ratio or
 * initial-scale changes rebuild only the frame. Touches pick a corner or the inside, then resize
 * or move the frame. getCroppedBitmap maps the frame back to picture pixels through scale, cuts
 * and shapes the picture, and stores the rect and mode in statics, so the static cropBitmap can
 * later cut another bitmap the same way.
 */
package grid.collage.photo.maker.lab.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows a picture with a crop frame that a finger moves (inside) and resizes (corners). The frame
 * is free, held to a width:height ratio, a circle, or a shape masked by a path or an image from
 * the assets. getCroppedBitmap cuts the picture at full resolution and remembers the cut in the
 * statics, so the editor can cut later versions of the same picture alike (cropBitmap).
 */
public class CropImageView extends ImageView {

    /**
     * FREE has no ratio; CUSTOM and DIY use ratioX:ratioY; CIRCLE uses a square frame with an oval
     * cut; DIY is cut by the mask loaded in setPathName.
     */
    public enum CropMode {FREE, CUSTOM, CIRCLE, DIY}

    /**
     * The only mode: the thirds grid is shown while a drag is in progress.
     */
    public enum GuideShowMode {SHOW_ON_TOUCH}

    /**
     * The picture last given to a crop view; the screens that leave the editing flow clear it.
     */
    public static Bitmap cachedImage;
    /**
     * The last cut in picture pixels, set by getCroppedBitmap.
     */
    public static Rect cropRect;
    /**
     * The mode and mask asset used by the last getCroppedBitmap, kept so that cropBitmap can
     * reload the same mask.
     */
    private static CropMode lastMode;
    private static String lastPathName;

    /**
     * Codes for what the current touch holds: nothing, the inside of the frame, or one of the four
     * corners.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    /**
     * In view pixels; it is null until both a picture and a non-empty size exist, and while it is
     * null nothing is drawn over the picture and touches are refused.
     */
    private RectF frameRect;
    /**
     * View pixels per picture pixel, set by setupLayout; getCroppedBitmap divides by it to get
     * back to picture pixels.
     */
    private float scale = 1f;
    private CropMode cropMode = CropMode.FREE;
    private GuideShowMode guideShowMode = GuideShowMode.SHOW_ON_TOUCH;
    private int ratioX = 1, ratioY = 1;
    private String pathName;
    private Path maskPath;
    private Bitmap maskBitmap;
    private float initialFrameScale = 1f;
    /**
     * Extra reach around each corner, added to handleSize when hit tests a touch.
     */
    private float touchPadding;
    private final float density;
    private final float handleSize;
    private final float minFrameSize;
    private int touchArea = NONE;
    /**
     * The previous event's position; each move applies only the difference from it.
     */
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        handleSize = 12 * density;
        minFrameSize = 40 * density;
        // With MATRIX, the matrix from setupLayout alone decides where the picture is drawn, so it
        // matches imageRect exactly.
        setScaleType(ScaleType.MATRIX);
    }

    public void setTouchPaddingInDp(int dp) {
        touchPadding = dp * density;
    }

    /**
     * The size of a new frame against the largest that fits the picture, 0.01 to 1.
     */
    public void setInitialFrameScale(float frameScale) {
        // The value is clamped, so 1.5 becomes 1, and a new frame is built at once.
        initialFrameScale = Math.max(0.01f, Math.min(1f, frameScale));
        initFrame();
    }

    public void setGuideShowMode(GuideShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        initFrame();
    }

    public void setCropModeSized(CropMode mode, int width, int height) {
        // The ratio is stored before setCropMode because initFrame reads it.
        ratioX = width;
        ratioY = height;
        setCropMode(mode);
    }

    public void setCustomRatio(int width, int height) {
        ratioX = width;
        ratioY = height;
        setCropMode(CropMode.CUSTOM);
    }

    /**
     * The asset of the DIY mask: a .png whose opaque part is kept, or a text file of SVG path
     * data whose inside is kept.
     */
    public void setPathName(String name) {
        pathName = name;
        maskPath = loadMaskPath(getContext(), name);
        // A .txt path is tried first; if that gives no path, the same name is decoded as an image,
        // so at most one of the two masks is non-null.
        maskBitmap = maskPath == null ? loadMaskBitmap(getContext(), name) : null;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // Every picture set here also becomes the static cachedImage.
        cachedImage = bm;
        super.setImageBitmap(bm);
        setupLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupLayout();
    }

    private void setupLayout() {
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || viewW <= 0 || viewH <= 0) {
            frameRect = null;
            return;
        }
        // For example, a 1000 × 800 content area and a 2000 × 1000 picture give scale 0.5; the
        // picture is drawn 1000 × 500, with top = 150 to centre it.
        scale = Math.min((float) viewW / bitmap.getWidth(), (float) viewH / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (viewW - w) / 2, top = getPaddingTop() + (viewH - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // ImageView draws the picture inside the padding, so its matrix leaves the padding out.
        matrix.postTranslate(left - getPaddingLeft(), top - getPaddingTop());
        setImageMatrix(matrix);
        initFrame();
    }

    /**
     * The frame ratio width/height, or 0 when free.
     */
    private float ratio() {
        switch (cropMode) {
            case CIRCLE:
                return 1f;
            case CUSTOM:
            case DIY:
                // If either ratio part is not positive, the frame falls back to square.
                return ratioX > 0 && ratioY > 0 ? (float) ratioX / ratioY : 1f;
            default:
                return 0f;
        }
    }

    private void initFrame() {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        float w = imageRect.width(), h = imageRect.height();
        float r = ratio();
        if (r > 0) {
            // Finds the largest frame of the ratio inside the picture; for example, a 1000 × 500
            // picture with r = 1 has w/h = 2 > 1, so w becomes 500 and the frame is 500 × 500
            // before initialFrameScale is applied.
            if (w / h > r) {
                w = h * r;
            } else {
                h = w / r;
            }
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        float cx = imageRect.centerX(), cy = imageRect.centerY();
        // A new centred frame is made every time, so changing the mode, ratio or scale discards
        // any move the user made.
        frameRect = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameRect == null) {
            return;
        }
        Path overlay = new Path();
        // With EVEN_ODD the area inside both rectangles is left unfilled, so only the picture
        // outside the frame is dimmed.
        overlay.setFillType(Path.FillType.EVEN_ODD);
        overlay.addRect(imageRect, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE) {
            overlay.addOval(frameRect, Path.Direction.CW);
        } else {
            overlay.addRect(frameRect, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawPath(overlay, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.WHITE);
        // The rectangular outline is drawn in every mode, circle included.
        canvas.drawRect(frameRect, paint);
        if (cropMode == CropMode.DIY && maskPath != null) {
            // The mask path is fitted to the frame on every draw and only outlined.
            canvas.drawPath(fitPath(maskPath, frameRect), paint);
        } else if (cropMode == CropMode.DIY && maskBitmap != null) {
            // The paint is shared, so the mask image is drawn faint and the full alpha is restored
            // for the guides and handles.
            paint.setAlpha(0x66);
            canvas.drawBitmap(maskBitmap, null, frameRect, paint);
            paint.setAlpha(0xFF);
        }
        if (touchArea != NONE && guideShowMode == GuideShowMode.SHOW_ON_TOUCH) {
            float dx = frameRect.width() / 3, dy = frameRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frameRect.left + dx * i, frameRect.top, frameRect.left + dx * i, frameRect.bottom, paint);
                canvas.drawLine(frameRect.left, frameRect.top + dy * i, frameRect.right, frameRect.top + dy * i, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(frameRect.left, frameRect.top, handleSize / 2, paint);
        canvas.drawCircle(frameRect.right, frameRect.top, handleSize / 2, paint);
        canvas.drawCircle(frameRect.left, frameRect.bottom, handleSize / 2, paint);
        canvas.drawCircle(frameRect.right, frameRect.bottom, handleSize / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frameRect == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = hit(x, y);
                if (touchArea == NONE) {
                    // Returning false on a down outside the frame means this view receives no more
                    // events of that gesture.
                    return false;
                }
                if (getParent() != null) {
                    // This keeps scrolling parents from taking over the drag once it has started
                    // on the frame.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (touchArea != NONE) {
                    resizeFrame(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchArea = NONE;
                break;
            default:
                break;
        }
        // The position is stored for every event, the down included, so the first move is measured
        // from the touch-down point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private int hit(float x, float y) {
        // Corners are tested before the inside, so a touch near a corner resizes even inside the
        // frame; on a frame so small that both sides are in reach, LEFT_TOP wins.
        float reach = handleSize + touchPadding;
        boolean left = Math.abs(x - frameRect.left) <= reach, right = Math.abs(x - frameRect.right) <= reach;
        boolean top = Math.abs(y - frameRect.top) <= reach, bottom = Math.abs(y - frameRect.bottom) <= reach;
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        return frameRect.contains(x, y) ? MOVE : NONE;
    }

    private void moveFrame(float dx, float dy) {
        // The delta is clamped so that the frame stays inside imageRect; for example, with the
        // frame's left at 20, imageRect's left at 0 and dx = −50, dx becomes −20.
        dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
        frameRect.offset(dx, dy);
    }

    /**
     * The corner opposite the touched one stays; the frame keeps its ratio, its minimum size and
     * stays on the picture.
     */
    private void resizeFrame(float dx, float dy) {
        boolean leftSide = touchArea == LEFT_TOP || touchArea == LEFT_BOTTOM;
        boolean topSide = touchArea == LEFT_TOP || touchArea == RIGHT_TOP;
        float anchorX = leftSide ? frameRect.right : frameRect.left;
        float anchorY = topSide ? frameRect.bottom : frameRect.top;
        // The room between the fixed corner and the picture's edge on the dragged side.
        float maxW = leftSide ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = topSide ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        // The signs are flipped for left or top corners, so dragging such a corner outward (a
        // negative dx or dy) makes the frame larger.
        float deltaW = leftSide ? -dx : dx, deltaH = topSide ? -dy : dy;
        float w = frameRect.width() + deltaW;
        float h = frameRect.height() + deltaH;
        float r = ratio();
        if (r > 0) {
            // The finger's larger move, measured in width, sets the size.
            if (Math.abs(deltaW) >= Math.abs(deltaH * r)) {
                h = w / r;
            } else {
                w = h * r;
            }
            // The shorter side never goes below minFrameSize: with r = 2 the width is at least 2 ×
            // minFrameSize, and with r = 0.5 the width is at least minFrameSize.
            float min = Math.max(minFrameSize, minFrameSize * r);
            if (w < min) {
                w = min;
                h = w / r;
            }
            if (w > maxW) {
                w = maxW;
                h = w / r;
            }
            // The limits apply in order: minimum, then width, then height, so the picture's edges
            // override the minimum. For example, with r = 1, maxW = 300, maxH = 200 and w = 350,
            // the size goes to 300 × 300 and then to 200 × 200.
            if (h > maxH) {
                h = maxH;
                w = h * r;
            }
        } else {
            // Without a ratio each side is clamped on its own; when the room is below
            // minFrameSize, the room wins.
            w = Math.min(Math.max(w, minFrameSize), maxW);
            h = Math.min(Math.max(h, minFrameSize), maxH);
        }
        // The frame is rebuilt from the anchor, so the corner opposite the touched one stays where
        // it was.
        float left = leftSide ? anchorX - w : anchorX;
        float top = topSide ? anchorY - h : anchorY;
        frameRect.set(left, top, left + w, top + h);
    }

    /**
     * Cuts the framed part of the picture at its full resolution, shaped by the circle or mask,
     * and remembers the cut for cropBitmap.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || frameRect == null) {
            return null;
        }
        // The frame is converted to picture pixels and clamped to between 1 and the picture size;
        // for example, at scale 0.5 a frame 300 wide becomes 600 px. The origin is then clamped so
        // that the cut lies fully inside the picture.
        int w = Math.max(1, Math.min(bitmap.getWidth(), Math.round(frameRect.width() / scale)));
        int h = Math.max(1, Math.min(bitmap.getHeight(), Math.round(frameRect.height() / scale)));
        int left = Math.max(0, Math.min(bitmap.getWidth() - w, Math.round((frameRect.left - imageRect.left) / scale)));
        int top = Math.max(0, Math.min(bitmap.getHeight() - h, Math.round((frameRect.top - imageRect.top) / scale)));
        // This replaces the shared cut that later cropBitmap calls reuse.
        cropRect = new Rect(left, top, left + w, top + h);
        lastMode = cropMode;
        lastPathName = pathName;
        return crop(bitmap, cropRect, cropMode, maskPath, maskBitmap);
    }

    /**
     * Cuts another version of the last cropped picture (a filtered one) as getCroppedBitmap did;
     * without a last cut the picture is returned as it is.
     */
    public static Bitmap cropBitmap(Bitmap source, Context context) {
        if (source == null || cropRect == null) {
            return source;
        }
        // The mask is loaded again from the assets by name on every call.
        Path path = lastMode == CropMode.DIY ? loadMaskPath(context, lastPathName) : null;
        Bitmap mask = lastMode == CropMode.DIY && path == null ? loadMaskBitmap(context, lastPathName) : null;
        return crop(source, cropRect, lastMode, path, mask);
    }

    /**
     * Cuts the rectangle rect (picture pixels) out of source.
     */
    public static Bitmap cropBitmap(Bitmap source, Context context, Rect rect) {
        if (source == null || rect == null) {
            return source;
        }
        return crop(source, rect, CropMode.FREE, null, null);
    }

    private static Bitmap crop(Bitmap source, Rect rect, CropMode mode, Path path, Bitmap mask) {
        // The rect is copied so that intersect cannot change the caller's rect or the static
        // cropRect. A smaller source is cut only where it overlaps the rect, and with no overlap
        // the source is returned uncut.
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, source.getWidth(), source.getHeight())) {
            return source;
        }
        Bitmap cut = Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
        // Only CIRCLE, or DIY with a loaded mask, gets shaped; DIY without any mask returns the
        // plain rectangle.
        if (mode != CropMode.CIRCLE && !(mode == CropMode.DIY && (path != null || mask != null))) {
            return cut;
        }
        // The shape is drawn first, then SRC_IN keeps the picture only where the shape has alpha;
        // with an image mask, the mask's own alpha decides what stays.
        Bitmap shaped = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shaped);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF dst = new RectF(0, 0, r.width(), r.height());
        if (mode == CropMode.CIRCLE) {
            canvas.drawOval(dst, p);
        } else if (path != null) {
            canvas.drawPath(fitPath(path, dst), p);
        } else {
            canvas.drawBitmap(mask, null, dst, p);
        }
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cut, 0, 0, p);
        return shaped;
    }

    private static Path fitPath(Path path, RectF dst) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix m = new Matrix();
        // FILL stretches the path's exact bounds onto dst on each axis separately, so the mask
        // takes the frame's proportions.
        m.setRectToRect(bounds, dst, Matrix.ScaleToFit.FILL);
        Path fitted = new Path(path);
        fitted.transform(m);
        return fitted;
    }

    private static Path loadMaskPath(Context context, String name) {
        // Only .txt names are read as path data. The \A delimiter returns the whole file as one
        // token, and a read error or an empty or unparsable file gives null, so setPathName then
        // tries the name as an image.
        if (name == null || !name.endsWith(".txt")) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
            return PathParser.createPathFromPathData(scanner.useDelimiter("\\A").next().trim());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Bitmap loadMaskBitmap(Context context, String name) {
        if (name == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            // decodeStream gives null for data it cannot decode, so the mask is simply absent in
            // that case.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
