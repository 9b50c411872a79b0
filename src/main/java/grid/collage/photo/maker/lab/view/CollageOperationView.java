/*
 * Draws the editor's picture in layers. First the background colour, then the background picture
 * cover-scaled over it; then the collage cells or the free-style photo stickers; then the other
 * stickers; the frame last of all. Background state (colour, picture, source photo, blur level)
 * lives in fields that setImages, initDiyCanvas and the background setters all update. snapshot()
 * repeats the same layer order into a new bitmap at a requested width. Entering free style drops
 * the grid for good, so only the stickers carry the photos after that.
 */
package grid.collage.photo.maker.lab.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.ads.BackgroundRes;
import com.ads.BaseView;
import com.ads.BitmapItem;
import com.ads.BlurUtils;
import com.ads.DiyHolder;
import com.ads.DiySticker;
import com.ads.LayoutDrawer;
import com.ads.OnTextStickerEditListener;
import com.ads.StickerLayer;
import com.ads.StickerText;

import grid.collage.photo.maker.lab.newsticker.collagelib.CollageView;
import grid.collage.photo.maker.lab.newsticker.collagelib.StickerCanvasView;
import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;
import grid.collage.photo.maker.lab.widget.adapters.FramerColorAdapter;

import java.util.ArrayList;

/**
 * The editor's canvas in its three modes: the grid collage, one picture, and free style with the
 * photos as stickers to drag about. Behind them lies the background (a colour, a picture or a
 * blur of a photo), over them the stickers; the result is all of it drawn at a given width.
 */
public class CollageOperationView extends CollageView {

    /**
     * Brackets the loading of a new photo list in setImages.
     */
    public interface CollageLoadingListener {
        void onLoadStart();

        void onLoadEnd();
    }

    /**
     * Carries taps on free-style photo stickers and changes to the photo list out to the editor.
     */
    public interface ClickDiyListener {
        void onDiyClick(DiySticker diySticker);

        void onDiyHide();

        void onDiyShow();

        void onImagesChanged(ArrayList<Uri> uris);

        void onImagesReplaced(ArrayList<Uri> uris);

        void onDismiss();
    }

    /** The background picture's settings: used as the whole picture (one-picture mode), framed. */
    public class BgImageView {
        /**
         * Only while this is set is the background picture framed with a white border in
         * drawBackground.
         */
        private boolean inUse;
        /**
         * The frame width step. 0 means no border; each step adds min(width, height) / 20 to the
         * stroke width.
         */
        private int borderType;

        public void setInUse(boolean inUse) {
            this.inUse = inUse;
            invalidate();
        }

        public boolean isInUse() {
            return inUse;
        }

        public void setBorderType(int borderType) {
            this.borderType = borderType;
            invalidate();
        }

        public int getBorderType() {
            return borderType;
        }
    }

    /** sqrt(width / height) of the canvas, set by the editor with each ratio. */
    public static float scaleFactor = 1f;
    /**
     * The frame bar place last given to setFrame.
     */
    public int clickPos;
    private final BgImageView bgImageView = new BgImageView();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Always painted first. A background picture drawn over it hides it unless the picture has
     * transparency.
     */
    private int bgcolor = Color.WHITE;
    private Bitmap backgroundBitmap;
    /**
     * The photo the blur is made from. If none was chosen, it is the first photo handed in.
     */
    private Uri bguri;
    /**
     * Null counts as blur for getBguri. A null value never triggers a re-blur, though, because the
     * blur branches also require a non-null value.
     */
    private BackgroundRes backgroundRes;
    /**
     * Kept across calls, so re-blurs after a photo change use the last chosen level.
     */
    private int blurLevel = 13;
    /**
     * A drawable resource id. 0 means no frame.
     */
    private int frameRes;
    private boolean diyEditor;
    private boolean onePic;
    private ArrayList<Uri> diyUris = new ArrayList<>();
    private CollageLoadingListener loadingListener;
    private ClickDiyListener clickDiyListener;
    private OnTextStickerEditListener textStickerListener;

    public CollageOperationView(Context context) {
        this(context, null);
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tapped free-style photo goes to the DIY listener, and a tapped text sticker to the
        // text listener. Releasing a sticker hides the DIY tools, but only in free-style mode.
        surfaceView.setListener(new StickerCanvasView.Listener() {
            @Override
            public void onStickerTapped(StickerLayer sticker) {
                if (sticker instanceof DiySticker && clickDiyListener != null) {
                    clickDiyListener.onDiyClick((DiySticker) sticker);
                } else if (sticker instanceof StickerText && textStickerListener != null) {
                    textStickerListener.onEditTextSticker(((StickerText) sticker).getTextData());
                }
            }

            @Override
            public void onStickerReleased() {
                if (diyEditor && clickDiyListener != null) {
                    clickDiyListener.onDiyHide();
                }
            }
        });
    }

    public void setCollageLoadingListener(CollageLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setClickDiyEditor(ClickDiyListener listener) {
        this.clickDiyListener = listener;
    }

    @Override
    public void setImages(ArrayList<Uri> uris) {
        if (loadingListener != null) {
            loadingListener.onLoadStart();
        }
        super.setImages(uris);
        // Only fills an empty bguri, so a photo the user chose for the blur survives a new photo
        // list.
        if (bguri == null && uris.size() > 0) {
            bguri = uris.get(0);
        }
        if (backgroundRes != null && backgroundRes.isBlur()) {
            // A blurred background is rebuilt from the newly loaded photos.
            applyBlur(blurLevel, true);
        }
        if (loadingListener != null) {
            loadingListener.onLoadEnd();
        }
    }

    // ---- background ----

    public void setBgColor(int color) {
        bgcolor = color;
    }

    public int getBgColor() {
        return bgcolor;
    }

    /** A plain colour in place of the background picture. */
    public void applyColor(int color) {
        bgcolor = color;
        // The picture is dropped because drawBackground paints it over the colour and would hide
        // it.
        backgroundBitmap = null;
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        invalidate();
    }

    /** A picture from the gallery as the background: it is no blur, so no photo is blurred over it. */
    public void setPictureBackground(Bitmap bitmap) {
        backgroundRes = new BackgroundRes();
        setBackground(bitmap);
    }

    public void setBlurBackground(Bitmap bitmap) {
        // Unlike setPictureBackground, this leaves backgroundRes as it is.
        setBackground(bitmap);
    }

    /** The background picture; with refresh the canvas is drawn again at once. */
    public void setBackgroundBitmap(Bitmap bitmap, boolean refresh) {
        backgroundBitmap = bitmap;
        if (refresh) {
            invalidate();
        }
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundRes(BackgroundRes res) {
        backgroundRes = res;
        // A null value is stored but nothing is redrawn, so the previous background picture stays
        // on screen.
        if (res != null) {
            applyBackgroundRes(res, true);
        }
    }

    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    /** A background chosen in the background bar. */
    public void setBackGroundRes(BaseView item) {
        setBackgroundRes((BackgroundRes) item);
    }

    /** Shows a background: the blur of a photo, its picture, or its colour. */
    public void applyBackgroundRes(BackgroundRes res, boolean refresh) {
        if (res.isBlur()) {
            applyBlur(blurLevel, refresh);
            return;
        }
        // A picture is loaded only when the entry names a file. Without one, the entry's colour is
        // shown, and assigning null below clears any old picture so that colour is not hidden.
        Bitmap picture = res.getImageFileName() == null ? null : res.getLocalImageBitmap();
        if (picture == null) {
            bgcolor = res.getColor();
        }
        backgroundBitmap = picture;
        if (refresh) {
            invalidate();
        }
    }

    /** A blur of the photo the background comes from (the first free-style photo when none). */
    public void applyBlur(int level, boolean refresh) {
        // The level is stored even when no source is found, so the next successful blur uses it.
        blurLevel = level;
        Bitmap source = null;
        // Photos loaded from the photo list are looked up by their Uri string.
        if (bguri != null && bitmapItems.get(bguri.toString()) != null) {
            source = bitmapItems.get(bguri.toString()).getBitmap();
        } else if (!surfaceView.getDiyStickers().isEmpty()) {
            source = surfaceView.getDiyStickers().get(0).getSticker().getBitmap();
        }
        if (source == null) {
            return;
        }
        // The blur works on a mutable ARGB_8888 copy, so the photo's own bitmap is not passed in.
        backgroundBitmap = BlurUtils.blur(source.copy(Bitmap.Config.ARGB_8888, true), level, 200);
        if (refresh) {
            invalidate();
        }
    }

    /** The free-style photos' frame from the colour bar: none at place 0, else that place's colour. */
    public void previewBgColor(int position) {
        for (DiyHolder holder : surfaceView.getDiyStickers()) {
            DiySticker sticker = (DiySticker) holder.getSticker();
            if (position == 0) {
                sticker.setBorderType(0);
            } else {
                // Place 0 of the colour bar is "no frame", so the colours sit one place lower.
                // Place 3, for example, gives colors[2].
                sticker.setFrameColor(FramerColorAdapter.colors[position - 1]);
                // A sticker with no frame gets the thinnest one. A wider frame keeps its width and
                // only changes colour.
                sticker.setBorderType(Math.max(1, sticker.getBorderType()));
            }
        }
        surfaceView.invalidate();
    }

    /** The photo the blurred background is made from; none while the background is no blur (none chosen counts as blur). */
    public Uri getBguri() {
        return backgroundRes == null || backgroundRes.isBlur() ? bguri : null;
    }

    public BgImageView getBgImageView() {
        return bgImageView;
    }

    /** The frame at the given place of the frame bar, its picture a drawable resource (0: none). */
    public void setFrame(int position, int key) {
        clickPos = position;
        frameRes = key;
        invalidate();
    }

    private void drawFrame(Canvas canvas, int width, int height) {
        if (frameRes != 0) {
            // The frame is fetched from resources and stretched over the full width and height on
            // every draw.
            Drawable frame = getResources().getDrawable(frameRes);
            frame.setBounds(0, 0, width, height);
            frame.draw(canvas);
        }
    }

    /** The spacing slider is being dragged: the selection goes out of the way. */
    public void startPaddingAdjust() {
        clearSelection();
    }

    public void endPaddingAdjust() {
        // The cells are laid out once, at the end of the drag, rather than at every slider step.
        applyLayout();
    }

    // ---- free style and one picture ----

    public void setDiyEditor(boolean diyEditor) {
        this.diyEditor = diyEditor;
        // Entering free style removes the grid cells' views and drops the puzzle. Because of that,
        // snapshot() and release() skip the cells from then on, and setting this back to false
        // does not restore them.
        if (diyEditor && puzzle != null) {
            for (ImageLayout layout : puzzle.getLayouts()) {
                removeView(layout);
            }
            puzzle = null;
        }
    }

    public void setOnePic(boolean onePic) {
        this.onePic = onePic;
    }

    public void setDiyUris(ArrayList<Uri> uris) {
        this.diyUris = uris;
    }

    /** The decode size of the free-style photos. */
    public int getSize() {
        // Free-style photos are decoded at half this size, and a one-picture photo at full size.
        return Math.max(getCanvasWidth(), getCanvasHeight());
    }

    /** Lays the photos out as stickers, in a loose grid (one picture: the whole canvas). */
    public void initDiyCanvas() {
        surfaceView.clearDiyStickers();
        int width = getCanvasWidth();
        int height = getCanvasHeight();
        int count = diyUris.size();
        // Makes a near-square grid. With 5 photos, columns = ceil(sqrt 5) = 3 and rows = ceil(5 /
        // 3) = 2, and photo 4 sits in column 1, row 1. When count is 0, rows is set to 0 and the
        // loop never runs.
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = count == 0 ? 0 : (int) Math.ceil((double) count / columns);
        for (int i = 0; i < count; i++) {
            Uri uri = diyUris.get(i);
            BitmapItem item = bitmapItem(uri, getSize() / (onePic ? 1 : 2));
            DiySticker sticker = new DiySticker(width, item);
            RectF box;
            if (onePic) {
                box = new RectF(0, 0, width, height);
            } else {
                float cellWidth = (float) width / columns;
                float cellHeight = (float) height / rows;
                box = new RectF((i % columns) * cellWidth, (i / columns) * cellHeight,
                        (i % columns + 1) * cellWidth, (i / columns + 1) * cellHeight);
                // Each cell shrinks by a tenth of its size on every side, which leaves gaps
                // between the photos.
                box.inset(cellWidth / 10f, cellHeight / 10f);
            }
            sticker.fit(box);
            surfaceView.addSticker(sticker);
        }
        if (bguri == null && count > 0) {
            bguri = diyUris.get(0);
        }
        if (backgroundRes != null && backgroundRes.isBlur()) {
            applyBlur(blurLevel, true);
        }
        invalidate();
    }

    /** Takes the canvas size the editor has set. */
    public void resetCanvas() {
        requestLayout();
        invalidate();
    }

    public void resizeCanvas(float oldHeight, float oldWidth, float newHeight, float newWidth) {
        if (oldHeight > 0 && oldWidth > 0) {
            // Sticker positions are scaled only once there was a real previous size. Note that the
            // width goes first here, the reverse of this method's own parameter order.
            surfaceView.resize(oldWidth, oldHeight, newWidth, newHeight);
        }
        requestLayout();
    }

    public void refreshCanvas() {
        surfaceView.invalidate();
        invalidate();
    }

    public void commit() {
        surfaceView.invalidate();
    }

    public DiySticker getSelectedDiySticker() {
        StickerLayer sticker = surfaceView.getSelected();
        return sticker instanceof DiySticker ? (DiySticker) sticker : null;
    }

    public void selectDefaultDiySticker() {
        if (!surfaceView.getDiyStickers().isEmpty()) {
            surfaceView.select(surfaceView.getDiyStickers().get(0).getSticker());
        }
    }

    /** The photo list after one was added: the new ones join the canvas. */
    public void setUriList(ArrayList<Uri> uris) {
        int width = getCanvasWidth();
        // When the list is the same object as diyUris, it was changed in place. Only entries
        // beyond the current sticker count are then checked; a different list is checked from its
        // start.
        for (int i = diyUris == uris ? surfaceView.getDiyStickers().size() : 0; i < uris.size(); i++) {
            boolean shown = false;
            for (DiyHolder holder : surfaceView.getDiyStickers()) {
                // Each candidate is compared with every sticker's Uri, so a photo already on the
                // canvas is not added twice.
                shown |= ((DiySticker) holder.getSticker()).getUri().equals(uris.get(i));
            }
            if (!shown) {
                DiySticker sticker = new DiySticker(width, bitmapItem(uris.get(i), getSize() / 2));
                // A new photo is fitted into the middle half of the canvas. On 1000 × 800 that is
                // the box from (250, 200) to (750, 600).
                sticker.fit(new RectF(width / 4f, getCanvasHeight() / 4f, width * 3 / 4f, getCanvasHeight() * 3 / 4f));
                surfaceView.addSticker(sticker);
            }
        }
        diyUris = uris;
        if (clickDiyListener != null) {
            clickDiyListener.onImagesChanged(uris);
        }
        invalidate();
    }

    // ---- stickers ----

    /** A sticker with its top left at (x, y); type 3 marks a cut-out of the user's own. */
    public void addStickerBitmap(Bitmap bitmap, float x, float y, boolean select, int type) {
        StickerLayer sticker = new StickerLayer(getCanvasWidth());
        sticker.setBitmap(bitmap);
        sticker.setType(type);
        sticker.place(x, y);
        surfaceView.addSticker(sticker);
        if (select) {
            surfaceView.select(sticker);
        }
    }

    /** A brush drawing made on a canvas all wide and high, its top left at (x, y) there. */
    public void addBrushBitmap(Bitmap bitmap, float x, float y, float allWidth, float allHeight) {
        StickerLayer sticker = new StickerLayer(getCanvasWidth());
        sticker.setBitmap(bitmap);
        // Both axes use the width ratio, so the drawing keeps its shape. With allWidth 500 on a
        // 1000-wide canvas, the scale is 2 and x = 10 lands at 20.
        float scale = getCanvasWidth() / allWidth;
        sticker.getTransform().postScale(scale, scale);
        // The y offset is instead scaled by the ratio of the two heights.
        sticker.getTransform().postTranslate(x * scale, y * getCanvasHeight() / allHeight);
        surfaceView.addSticker(sticker);
    }

    public void setTextStickerInterface(OnTextStickerEditListener listener) {
        this.textStickerListener = listener;
    }

    /** The text sticker chosen on the canvas, or null. */
    public StickerText getSelectedTextSticker() {
        StickerLayer sticker = surfaceView.getSelected();
        return sticker instanceof StickerText ? (StickerText) sticker : null;
    }

    /** A new text is about to be written: no sticker stays chosen. */
    public void prepareTextEdit() {
        surfaceView.clearSelection();
    }

    /** The text tool has closed: the stickers show again. */
    public void clearTextEdit() {
        // Shows the sticker layer again and redraws it.
        surfaceView.setVisibility(VISIBLE);
        surfaceView.invalidate();
    }

    // ---- output ----

    /** The canvas as it will be saved, at its own size. */
    public Bitmap getResultBitmap() {
        return snapshot(getCanvasWidth());
    }

    /** The canvas drawn at the given width, without the selection marks. */
    public Bitmap snapshot(int width) {
        int canvasWidth = getCanvasWidth();
        int canvasHeight = getCanvasHeight();
        // The height keeps the canvas's aspect ratio. A 1080 × 1350 canvas drawn at width 540
        // gives height 675 and a scale of 0.5.
        int height = Math.round((float) canvasHeight * width / canvasWidth);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float scale = (float) width / canvasWidth;
        canvas.save();
        canvas.scale(scale, scale);
        drawBackground(canvas, canvasWidth, canvasHeight);
        canvas.restore();
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getLayouts()) {
                LayoutDrawer drawer = layout.getDrawer();
                if (drawer != null) {
                    // A cell with its own drawer draws itself at the output size, on the unscaled
                    // canvas.
                    drawer.drawScaled(canvas, width, height, canvasWidth, canvasHeight);
                    continue;
                }
                boolean selected = layout.isSelectedCell();
                // The selection highlight is switched off just for this drawing and then put back
                // as it was.
                layout.setSelectedCell(false);
                canvas.save();
                canvas.scale(scale, scale);
                canvas.translate(layout.getLeft(), layout.getTop());
                layout.drawCell(canvas);
                canvas.restore();
                layout.setSelectedCell(selected);
            }
        }
        canvas.save();
        canvas.scale(scale, scale);
        surfaceView.drawStickers(canvas, false);
        // The frame comes last, over the stickers, just as dispatchDraw puts it over the child
        // views on screen.
        drawFrame(canvas, canvasWidth, canvasHeight);
        canvas.restore();
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas, getWidth(), getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // This runs after the children are drawn, so the frame covers the cells and stickers.
        drawFrame(canvas, getWidth(), getHeight());
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        canvas.drawColor(bgcolor);
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            // Scaled to cover the whole area and centred. For example, a 500 × 500 picture on 1000
            // × 800 takes scale max(2, 1.6) = 2, becomes 1000 × 1000, and is shifted up by 100.
            float scale = Math.max((float) width / backgroundBitmap.getWidth(), (float) height / backgroundBitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((width - backgroundBitmap.getWidth() * scale) / 2f,
                    (height - backgroundBitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(backgroundBitmap, matrix, paint);
            if (bgImageView.isInUse() && bgImageView.getBorderType() > 0) {
                // The whole picture framed in white, 0 to 3 steps wide.
                Paint border = new Paint();
                border.setStyle(Paint.Style.STROKE);
                border.setColor(Color.WHITE);
                // The stroke is centred on the edge, so only half of it shows. Step 2 on a
                // 1080-wide, 1350-high area gives a stroke of 108 px, of which 54 px shows.
                border.setStrokeWidth(2 * bgImageView.getBorderType() * Math.min(width, height) / 40f);
                canvas.drawRect(0, 0, width, height, border);
            }
        }
    }

    public void release() {
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getLayouts()) {
                // Every cell's picture is cleared before the loaded photos and the background are
                // dropped.
                layout.setImageBitmap(null);
            }
        }
        bitmapItems.clear();
        backgroundBitmap = null;
    }
}
