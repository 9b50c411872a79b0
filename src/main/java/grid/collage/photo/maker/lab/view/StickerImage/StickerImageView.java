/*
 * Edits brush stickers over a photo. init fits the photo into the view and keeps that fit in
 * photoMatrix. Stickers live in view coordinates: a touch picks the top sticker under the finger
 * and drags it, or, in brush mode, sends the stroke to the selected sticker. select() is the one
 * place that changes the selection, and it tells both listeners each time. getResultBitmap undoes
 * photoMatrix so the same sticker drawing lands on a full-size copy of the photo.
 */
package grid.collage.photo.maker.lab.view.StickerImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ads.Sticker;

import grid.collage.photo.maker.lab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush-sticker editor's picture: the photo fitted into the view and the brush stickers over
 * it. A finger picks a sticker and drags it; in brush mode it paints the chosen sticker's mask
 * instead. getResultBitmap gives the photo with its stickers at the photo's own size.
 */
public class StickerImageView extends View {

    public interface OnStickerChangeListener {
        void onStickerHidden();

        void onStickerSelected();
    }

    private Bitmap photo;
    /**
     * Maps photo pixels to view pixels. getResultBitmap uses its inverse.
     */
    private final Matrix photoMatrix = new Matrix();
    /**
     * Where the fitted photo sits in the view. New stickers are sized and centred from it.
     */
    private final RectF photoRect = new RectF();
    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker selected;
    private boolean brush;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. isBottomTouchable reads it.
     */
    private boolean touching;
    private float lastX, lastY;
    private Sticker.OnHistoryChangeListener historyListener;
    private OnStickerChangeListener stickerListener;
    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerImageView(Context context) {
        super(context);
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    /** The photo, fitted and centred in width x height view pixels. */
    public void init(Bitmap photo, int width, int height) {
        this.photo = photo;
        // Fits the photo without cropping. A 4000x3000 photo in 1080x1500 takes min(0.27, 0.5) =
        // 0.27, so it is shown 1080x810.
        float scale = Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        photoRect.set(0, 0, photo.getWidth() * scale, photo.getHeight() * scale);
        // Centres the photo. In the example it moves down (1500 - 810) / 2 = 345.
        photoRect.offset((width - photoRect.width()) / 2, (height - photoRect.height()) / 2);
        photoMatrix.setScale(scale, scale);
        photoMatrix.postTranslate(photoRect.left, photoRect.top);
        invalidate();
    }

    public StickerImageView getSurfaceView() {
        return this;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getSelectedSticker() {
        return selected;
    }

    public void setHistoryListener(Sticker.OnHistoryChangeListener listener) {
        this.historyListener = listener;
        // Stickers already present get the listener now. addSticker hands it to the ones added
        // later.
        for (Sticker sticker : stickers) {
            sticker.setOnHistoryChangeListener(listener);
        }
    }

    public void setOnStickerChangeListener(OnStickerChangeListener listener) {
        this.stickerListener = listener;
    }

    /** A new sticker is on its way: none stays chosen meanwhile. */
    public void prepareAddSticker() {
        select(null);
    }

    /** Puts the picture on the middle of the photo, at 60% of the photo's shorter side, and chooses it. */
    public void addSticker(Bitmap bitmap) {
        if (bitmap == null || photo == null) return;
        Sticker sticker = new Sticker(bitmap);
        // Sizes the sticker so that its longer side is 60% of the photo's shorter shown side. On a
        // 1080x810 photo, a 500x250 sticker gets 486 / 500 = 0.972.
        float side = Math.min(photoRect.width(), photoRect.height()) * 0.6f;
        sticker.place(side / Math.max(bitmap.getWidth(), bitmap.getHeight()), photoRect.centerX(), photoRect.centerY());
        sticker.setBrushSize(sticker.getBrushSize(), getResources().getDimension(R.dimen.size1));
        // Can be null if no history listener was set yet. A later setHistoryListener then reaches
        // this sticker through the list.
        sticker.setOnHistoryChangeListener(historyListener);
        stickers.add(sticker);
        select(sticker);
    }

    private void select(Sticker sticker) {
        selected = sticker;
        if (stickerListener != null) {
            // A null selection reports hidden, anything else reports selected.
            if (sticker == null) {
                stickerListener.onStickerHidden();
            } else {
                stickerListener.onStickerSelected();
            }
        }
        if (sticker != null) {
            // A chosen sticker reports its own history state. With none chosen, the listener gets
            // false for both flags.
            sticker.notifyHistory();
        } else if (historyListener != null) {
            historyListener.onHistoryChanged(false, false);
        }
        invalidate();
    }

    public void setStickerSize(float factor) {
        // Without a chosen sticker the call does nothing.
        if (selected == null) return;
        selected.setSize(factor);
        invalidate();
    }

    /** With brush mode on, a finger paints the chosen sticker instead of moving it. */
    public void setBrushMode(boolean brush) {
        this.brush = brush;
        invalidate();
    }

    /** The bars below take no touch while a finger is on the picture. */
    public boolean isBottomTouchable() {
        return !touching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (photo == null) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (brush && selected != null) {
                    selected.startBrush(x, y);
                } else {
                    Sticker hit = null;
                    // Searches from the end of the list, that is from the sticker drawn on top.
                    // Touching empty space selects null and so hides the selection.
                    for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                        if (stickers.get(i).contains(x, y)) hit = stickers.get(i);
                    }
                    // Only a change of selection notifies the listeners, so tapping the sticker
                    // already chosen stays quiet.
                    if (hit != selected) select(hit);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (brush && selected != null) {
                    selected.moveBrush(x, y);
                } else if (selected != null) {
                    // Moves by the distance since the previous event, which is why lastX and lastY
                    // are updated after every event below.
                    selected.move(x - lastX, y - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (brush && selected != null) selected.endBrush();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        // Always consumes the event while a photo is set, so the view receives the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (photo == null) return;
        canvas.drawBitmap(photo, photoMatrix, photoPaint);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected != null && !brush) {
            // The white frame marks the chosen sticker only outside brush mode.
            canvas.drawRect(selected.getBounds(), framePaint);
        }
    }

    /** The photo with its stickers, at the photo's size. */
    public Bitmap getResultBitmap() {
        // Works on a mutable ARGB_8888 copy, so the shown photo is left as it is.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix toPhoto = new Matrix();
        photoMatrix.invert(toPhoto);
        // Inverts the fit, so a point in view coordinates lands on photo pixels. With scale 0.27
        // and offset 345, view point (540, 345) becomes photo pixel (2000, 0), and stickers come
        // out about 3.7 times as large as on screen.
        canvas.concat(toPhoto);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return result;
    }

    public void release() {
        // Releases the stickers and clears the selection without telling either listener.
        for (Sticker sticker : stickers) {
            sticker.release();
        }
        stickers.clear();
        selected = null;
    }
}
