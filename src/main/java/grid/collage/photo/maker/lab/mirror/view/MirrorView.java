/*
 * Draws a background, then the filtered photo arranged by the current LayoutType, with a
 * StickerCanvasView child on top for stickers and text; onDraw and getResultBitmap draw it the
 * same way. setPictureImageBitmap and setFilter both go through applyFilter, which keeps its
 * result in filtered. drawMirror reads only filtered and the background fields, which is why each
 * setter ends by invalidating. drawMirror chooses its path from the layout's fields: a shape means
 * a masked two-way mirror, flips means a grid of cells, and neither means a plain two-way mirror.
 */
package grid.collage.photo.maker.lab.mirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.BackgroundRes;
import com.ads.BaseView;
import com.ads.BitmapCallback;
import com.ads.FilterGroup;
import com.ads.FilterLoader;
import com.ads.FilterOption;
import com.ads.ImageProcessor;
import com.ads.LutFilter;
import com.ads.OnTextStickerEditListener;
import com.ads.StickerLayer;
import com.ads.StickerText;

import grid.collage.photo.maker.lab.newsticker.collagelib.StickerCanvasView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The mirror screen's picture: the photo laid out by a LayoutType over a background (a colour, a
 * tiled pattern or a picture), seen through a lookup filter, with the sticker and text layer on
 * top. Two-way layouts keep one half of the photo and mirror it onto the other; four- and six-way
 * layouts put the whole photo in one cell and mirror it into the others; the 3D templates cut a
 * two-way mirror to a shape (assets newmirror/s/&lt;shape&gt;/l.png, r.png for the _R kind, which
 * mirrors the right half) over the background.
 */
public class MirrorView extends FrameLayout {

    /**
     * Each constant uses one set of fields: cols and flips for the grids, shape and right for the
     * masked ones, and neither for the plain two-way and diagonal mirrors.
     */
    public enum LayoutType {
        TOPBOTTOM, BOTTOMTOP, LEFTRIGHT, RIGHTLEFT, LEFTBOTTOM, TOPRIGHT,
        // cells row by row; 1 flips a cell's photo left-right, 2 upside down, 3 both
        FOURLEFTRIGHT(2, 2, 0, 1, 2, 3), FOURRIGHTLEFT(2, 2, 1, 0, 3, 2),
        FOURTOPBOTTOM(2, 2, 2, 3, 0, 1), FOURBOTTOMTOP(2, 2, 3, 2, 1, 0),
        FOURTOPTOP(2, 2, 0, 1, 0, 1), FOURBOTTOMBOTTOM(2, 2, 2, 3, 2, 3),
        SIXLEFTRIGHT(3, 2, 0, 1, 0, 2, 3, 2), SIXRIGHTLEFT(3, 2, 1, 0, 1, 3, 2, 3),
        THREE_APPLE("apple", false), THREE_APPLE_R("apple", true),
        THREE_PAGES("pages", false), THREE_PAGES_R("pages", true),
        THREE_COVER("cover", false), THREE_COVER_R("cover", true),
        THREE_WINDOW("window", false), THREE_WINDOW_R("window", true),
        THREE_CLOCK("clock", false), THREE_CLOCK_R("clock", true),
        THREE_FLY("fly", false), THREE_FLY_R("fly", true),
        THREE_BOOK("book", false), THREE_BOOK_R("book", true),
        THREE_HEART("heart", false), THREE_HEART_R("heart", true),
        THREE_DOUBLE_HEART("double_heart", false), THREE_DOUBLE_HEART_R("double_heart", true),
        THREE_HEART2("heart2", false), THREE_HEART2_R("heart2", true),
        THREE_YEZI("leaf", false), THREE_YEZI_R("leaf", true),
        THREE_CIRCLE("circle", false), THREE_CIRCLE_R("circle", true),
        THREE_DOUBLE_CIRCLE("double_circle", false), THREE_DOUBLE_CIRCLE_R("double_circle", true),
        THREE_TRIANGLE("triangle", false), THREE_TRIANGLE_R("triangle", true),
        THREE_SCREEN("screen", false), THREE_SCREEN_R("screen", true),
        THREE_SHIELD("shield", false), THREE_SHIELD_R("shield", true),
        THREE_SIYE("siye", false);

        final int cols;
        final int[] flips;
        final String shape;
        final boolean right;

        /**
         * The plain layouts pass cols 0, which leaves flips null and so sends them to drawTwoWay.
         */
        LayoutType() {
            this(0, 0);
        }

        /**
         * rows is not stored. drawMirror works out the row count as flips.length / cols, so the
         * six flips over three columns give the SIX layouts 2 rows.
         */
        LayoutType(int cols, int rows, int... flips) {
            this.cols = cols;
            this.flips = cols == 0 ? null : flips;
            this.shape = null;
            this.right = false;
        }

        LayoutType(String shape, boolean right) {
            this.cols = 0;
            this.flips = null;
            this.shape = shape;
            this.right = right;
        }

        /** The 3D template's shape mask in the assets; null for the mirror layouts. */
        public String getMaskPath() {
            // THREE_HEART gives newmirror/s/heart/l.png, and THREE_HEART_R gives
            // newmirror/s/heart/r.png.
            return shape == null ? null : "newmirror/s/" + shape + (right ? "/r.png" : "/l.png");
        }
    }

    private final StickerCanvasView stickerCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Starts as a left-right mirror, so a picture set before any layout is chosen still draws.
     */
    private LayoutType layoutType = LayoutType.LEFTRIGHT;
    private Bitmap picture;
    /**
     * What drawMirror actually draws: the picture itself, until a filter result replaces it.
     */
    private Bitmap filtered;
    private LutFilter currentFilter;
    /**
     * Set on every option of the filter's group; 0.5 sets each one halfway.
     */
    private float filterStrength = 1f;
    private int bgColor = Color.WHITE;
    private Bitmap bgBitmap;
    /**
     * True repeats bgBitmap at its own size; false centre-crops it to fill the view.
     */
    private boolean bgTiled;
    private Bitmap mask;
    /**
     * The path of the cached mask, so loadMask decodes a shape only when the layout's shape
     * changes.
     */
    private String maskPath;

    public MirrorView(Context context) {
        this(context, null);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; this turns it on so drawMirror runs beneath the
        // sticker child.
        setWillNotDraw(false);
        stickerCanvas = new StickerCanvasView(context);
        addView(stickerCanvas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerCanvas.setListener(new StickerCanvasView.Listener() {
            @Override
            public void onStickerTapped(StickerLayer sticker) {
                // Any tap on a sticker shows the transform frame again, even after
                // setEditMode(false) has hidden it.
                stickerCanvas.getImageTransformPanel().setPanelVisible(true);
                // The screen that holds this view edits a tapped text again.
                if (sticker instanceof StickerText && getContext() instanceof OnTextStickerEditListener) {
                    ((OnTextStickerEditListener) getContext()).onEditTextSticker(((StickerText) sticker).getTextData());
                }
            }

            @Override
            public void onStickerReleased() {
            }
        });
    }

    // ---- picture and layout ----

    public void setPictureImageBitmap(Bitmap bitmap) {
        picture = bitmap;
        // A new picture is filtered with whatever filter is already set.
        applyFilter();
    }

    /** Lays the picture out anew for the type (the four- and six-way layouts' cells). */
    public void setPictureImageBitmap(LayoutType type) {
        setLayoutType(type);
    }

    public void setLayoutType(LayoutType type) {
        layoutType = type;
        invalidate();
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The params are reset only when the size changes, which spares a layout pass; with no
        // params yet, the call only redraws.
        if (params != null && (params.width != width || params.height != height)) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        invalidate();
    }

    // ---- filter ----

    /** The picture seen through the filter at a strength from 0 to 1. */
    public void setFilter(LutFilter filter, float strength) {
        currentFilter = filter;
        filterStrength = strength;
        applyFilter();
    }

    public LutFilter getCurrentFilterRes() {
        return currentFilter;
    }

    private void applyFilter() {
        // The unfiltered picture is drawn when there is no filter, and until the callback sets the
        // filtered one.
        filtered = picture;
        if (picture != null && currentFilter != null) {
            FilterGroup group = FilterLoader.loadGroup(getContext(), currentFilter.getFilterType());
            for (FilterOption option : group.getOptions()) {
                option.setValue(filterStrength);
            }
            ImageProcessor.applyFilter(picture, group, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    filtered = bitmap;
                }
            });
        }
        invalidate();
    }

    // ---- background ----

    /** A background of the background bar: its colour, or its pattern tiled. */
    public void setBackGroundRes(BaseView item) {
        BackgroundRes res = (BackgroundRes) item;
        // The colour is drawn first, and the pattern, when the item names one, is tiled over it;
        // an item with no file name clears any earlier background picture.
        bgColor = res.getColor();
        bgBitmap = res.getImageFileName() == null ? null : res.getLocalImageBitmap();
        bgTiled = true;
        invalidate();
    }

    /** A picture filling the background; with refresh it shows at once. */
    public void setBackgroundBitmap(Bitmap bitmap, boolean refresh) {
        bgBitmap = bitmap;
        // The colour from the last background item stays under the picture; without refresh, the
        // change shows on the next redraw.
        bgTiled = false;
        if (refresh) {
            invalidate();
        }
    }

    // ---- stickers and text ----

    public StickerCanvasView getStickerCanvasView() {
        return stickerCanvas;
    }

    /** A sticker with its top left at (x, y), a third of the view wide. */
    public void addSticker(Bitmap bitmap, float x, float y, boolean select, int type) {
        StickerLayer sticker = new StickerLayer(getWidth());
        sticker.setBitmap(bitmap);
        sticker.setType(type);
        sticker.place(x, y);
        stickerCanvas.addSticker(sticker);
        if (select) {
            stickerCanvas.select(sticker);
        }
    }

    /** A brush drawing made on a canvas allWidth by allHeight, its top left at (x, y) there. */
    public void addBrushSticker(Bitmap bitmap, float x, float y, float allWidth, float allHeight) {
        StickerLayer sticker = new StickerLayer(getWidth());
        sticker.setBitmap(bitmap);
        // Both axes scale by width alone, which keeps the drawing's proportions, but y is placed
        // by the height ratio. A 1000 by 800 source shown at 500 by 500 gives scale 0.5: x 200
        // lands at 100, and y 400 lands at 400 × 500 / 800 = 250.
        float scale = getWidth() / allWidth;
        sticker.getTransform().postScale(scale, scale);
        sticker.getTransform().postTranslate(x * scale, y * getHeight() / allHeight);
        stickerCanvas.addSticker(sticker);
    }

    /** The text sticker chosen on the canvas, or null. */
    public StickerText getSelectedTextSticker() {
        StickerLayer sticker = stickerCanvas.getSelected();
        return sticker instanceof StickerText ? (StickerText) sticker : null;
    }

    /** Out of edit mode the chosen sticker shows no frame. */
    public void setEditMode(boolean editMode) {
        stickerCanvas.getImageTransformPanel().setPanelVisible(editMode);
    }

    public void clearSelection() {
        stickerCanvas.clearSelection();
    }

    public void onTextEditStart() {
        stickerCanvas.clearSelection();
    }

    public void onTextEditFinish() {
        // Shows the sticker layer again and redraws it with the edited text.
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.invalidate();
    }

    // ---- drawing ----

    /** The finished picture, size × scale pixels square, without selection frames. */
    public Bitmap getResultBitmap(int size, float scale) {
        // At least one pixel square: size 1000 at scale 0.5 gives 500, and size 0 still gives 1.
        int side = Math.max(1, Math.round(size * scale));
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The background and photo are drawn straight at the result size; the stickers are kept in
        // view coordinates, so the canvas must be scaled before they are drawn.
        drawMirror(canvas, side, side);
        if (getWidth() > 0 && getHeight() > 0) {
            // Maps view pixels to result pixels: a 500 px wide view drawn into a 1000 px result
            // scales by 2. While the view is unmeasured this step is skipped, and the result has
            // no stickers.
            canvas.scale((float) side / getWidth(), (float) side / getHeight());
            stickerCanvas.drawStickers(canvas, false);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMirror(canvas, getWidth(), getHeight());
    }

    private void drawMirror(Canvas canvas, int w, int h) {
        // Fills the whole canvas first, so transparent parts of a pattern, picture or shape show
        // this colour.
        canvas.drawColor(bgColor);
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            if (bgTiled) {
                Paint tiles = new Paint(paint);
                // A fresh paint for each draw keeps the shader off the shared paint that drawPhoto
                // uses.
                tiles.setShader(new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(0, 0, w, h, tiles);
            } else {
                drawPhoto(canvas, bgBitmap, new RectF(0, 0, w, h));
            }
        }
        Bitmap photo = filtered;
        // Without a live photo, or at zero size, only the background is drawn.
        if (photo == null || photo.isRecycled() || w <= 0 || h <= 0) {
            return;
        }
        if (layoutType.shape != null) {
            // The mirror goes into its own layer so the DST_IN cut removes only mirror pixels;
            // drawn straight onto the canvas, the cut would also remove the background.
            int layer = canvas.saveLayer(0, 0, w, h, null);
            // The _R shapes keep the right half, and the others keep the left half.
            drawTwoWay(canvas, photo, w, h, layoutType.right ? LayoutType.RIGHTLEFT : LayoutType.LEFTRIGHT);
            Bitmap shape = loadMask(layoutType.getMaskPath());
            if (shape != null) {
                Paint cut = new Paint(Paint.FILTER_BITMAP_FLAG);
                // DST_IN keeps the mirror only where the mask is opaque, weighted by the mask's
                // alpha; a mask that failed to load leaves the mirror uncut.
                cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(shape, null, new RectF(0, 0, w, h), cut);
            }
            canvas.restoreToCount(layer);
        } else if (layoutType.flips != null) {
            int rows = layoutType.flips.length / layoutType.cols;
            float cw = (float) w / layoutType.cols;
            float ch = (float) h / rows;
            for (int i = 0; i < layoutType.flips.length; i++) {
                int col = i % layoutType.cols;
                int row = i / layoutType.cols;
                // Cell edges are rounded to whole pixels so that neighbouring cells share an edge:
                // with w 1000 and 3 columns, the cells run 0 to 333, 333 to 667 and 667 to 1000.
                RectF cell = new RectF(Math.round(col * cw), Math.round(row * ch),
                        Math.round((col + 1) * cw), Math.round((row + 1) * ch));
                int flip = layoutType.flips[i];
                canvas.save();
                canvas.clipRect(cell);
                // Bit 1 flips left-right and bit 2 flips upside down, both about the cell's centre
                // so the flipped photo stays inside its clip; 3 turns it half round.
                canvas.scale((flip & 1) != 0 ? -1 : 1, (flip & 2) != 0 ? -1 : 1, cell.centerX(), cell.centerY());
                drawPhoto(canvas, photo, cell);
                canvas.restore();
            }
        } else {
            drawTwoWay(canvas, photo, w, h, layoutType);
        }
    }

    /** The photo fills the view; its mirror image across the middle covers the half not kept. */
    private void drawTwoWay(Canvas canvas, Bitmap photo, int w, int h, LayoutType type) {
        Path kept = new Path();
        Matrix mirror = new Matrix();
        switch (type) {
            case LEFTRIGHT:
            case RIGHTLEFT:
                float x = type == LayoutType.LEFTRIGHT ? 0 : w / 2f;
                kept.addRect(x, 0, x + w / 2f, h, Path.Direction.CW);
                // The scale reflects about x = w/2, so a kept left half lands on the right and a
                // kept right half lands on the left.
                mirror.setScale(-1, 1, w / 2f, 0);
                break;
            case TOPBOTTOM:
            case BOTTOMTOP:
                float y = type == LayoutType.TOPBOTTOM ? 0 : h / 2f;
                kept.addRect(0, y, w, y + h / 2f, Path.Direction.CW);
                mirror.setScale(1, -1, 0, h / 2f);
                break;
            default:
                // LEFTBOTTOM keeps the triangle under the diagonal from the top left, TOPRIGHT the
                // one above it; the mirror is across that diagonal.
                kept.moveTo(0, 0);
                kept.lineTo(type == LayoutType.LEFTBOTTOM ? 0 : w, type == LayoutType.LEFTBOTTOM ? h : 0);
                kept.lineTo(w, h);
                kept.close();
                // This matrix sends (x, y) to (y × w / h, x × h / w) and leaves the diagonal from
                // (0, 0) to (w, h) in place: with w 200 and h 100, (0, 100) goes to (200, 0).
                mirror.setValues(new float[]{0, (float) w / h, 0, (float) h / w, 0, 0, 0, 0, 1});
        }
        RectF all = new RectF(0, 0, w, h);
        // The first pass draws the whole photo, so the kept part already shows the photo
        // unmirrored; the second pass covers only the other part.
        drawPhoto(canvas, photo, all);
        canvas.save();
        canvas.concat(mirror);
        // The clip is taken after the concat, so kept is mirrored too, and the second drawing is
        // limited to the mirror image of the kept part, which is the part not kept.
        canvas.clipPath(kept);
        drawPhoto(canvas, photo, all);
        canvas.restore();
    }

    /** Draws the middle of the bitmap that has the shape of dst, filling dst. */
    private void drawPhoto(Canvas canvas, Bitmap bitmap, RectF dst) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        Rect src;
        // Compares aspect ratios without dividing: a bitmap wider than dst is cut at the sides,
        // otherwise at top and bottom. For a 400 by 300 bitmap into a 100 by 100 cell, 40000 >
        // 30000, so columns 50 to 350 are used.
        if (bw * dst.height() > bh * dst.width()) {
            int cw = Math.round(bh * dst.width() / dst.height());
            src = new Rect((bw - cw) / 2, 0, (bw + cw) / 2, bh);
        } else {
            int ch = Math.round(bw * dst.height() / dst.width());
            src = new Rect(0, (bh - ch) / 2, bw, (bh + ch) / 2);
        }
        canvas.drawBitmap(bitmap, src, dst, paint);
    }

    private Bitmap loadMask(String path) {
        // Decodes only when the path changes; after a failed decode, mask stays null for that path
        // and is not retried until the shape changes.
        if (!path.equals(maskPath)) {
            maskPath = path;
            mask = null;
            try (InputStream in = getContext().getAssets().open(path)) {
                mask = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mask;
    }
}
