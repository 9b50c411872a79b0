/*
 * Keeps one list of holders that is both the drawing order and, read backwards, the hit-test
 * order. Every DiySticker holder stays in a block at the front and other stickers come after it,
 * so photos are always drawn beneath stickers. addSticker and the touch-down handler both insert
 * at the end of that block, found by counting getDiyStickers(), to keep the split. A touch picks
 * the topmost holder under the finger, raises it within its group and selects it. Later events
 * drag, scale and rotate its transform, telling the listener about taps and about releases on
 * empty space.
 */
package grid.collage.photo.maker.lab.newsticker.collagelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.ads.DiyHolder;
import com.ads.DiySticker;
import com.ads.StickerLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer of stickers over the collage: free-style photos first, then stickers, each dragged
 * with one finger and zoomed and turned with two. Touches that hit no sticker fall through to the
 * view below.
 */
public class StickerCanvasView extends View {

    /**
     * Callbacks from the touch handler: a tap is a down and up on a sticker with no drag past the
     * slop and no second finger, and a release is a down on empty space while something was
     * selected.
     */
    public interface Listener {
        void onStickerTapped(StickerLayer sticker);

        void onStickerReleased();
    }

    /** The selection frame drawn around the chosen sticker. */
    public class TransformPanel {
        /**
         * Only gates the frame in drawStickers; the selection itself is unaffected.
         */
        private boolean visible = true;

        public void setPanelVisible(boolean visible) {
            this.visible = visible;
            invalidate();
        }

        public boolean isPanelVisible() {
            return visible;
        }
    }

    /**
     * Drawing order from bottom to top; DiySticker holders always occupy the front of the list.
     */
    private final List<DiyHolder> holders = new ArrayList<>();
    private final TransformPanel panel = new TransformPanel();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Holder of the selected sticker, or null; every gesture after the down acts on its transform.
     */
    private DiyHolder selected;
    private Listener listener;
    /**
     * Position of the dragging finger at the previous event, so each move applies only the new
     * delta.
     */
    private float lastX;
    private float lastY;
    /**
     * Where the gesture began; going more than 8 pixels from here on either axis counts as a drag
     * rather than a tap.
     */
    private float downX;
    private float downY;
    /**
     * Set by a drag past the slop or by a second finger; it stops onStickerTapped on ACTION_UP.
     */
    private boolean moved;
    /**
     * Finger span and angle at the previous two-finger event, so each move scales and turns only
     * by the change since then.
     */
    private float lastDistance;
    private float lastAngle;

    public StickerCanvasView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addSticker(StickerLayer sticker) {
        DiyHolder holder = new DiyHolder(sticker);
        if (sticker instanceof DiySticker) {
            // Inserting at the number of photos puts a new photo above the other photos but below
            // every sticker; with 2 photos and 3 stickers it goes to index 2.
            holders.add(getDiyStickers().size(), holder);
        } else {
            holders.add(holder);
        }
        invalidate();
    }

    /** The free-style photos, in the order they were added. */
    public List<DiyHolder> getDiyStickers() {
        // Builds a fresh list on each call by scanning all holders, so callers may keep or change
        // it without touching the view.
        List<DiyHolder> list = new ArrayList<>();
        for (DiyHolder holder : holders) {
            if (holder.getSticker() instanceof DiySticker) {
                list.add(holder);
            }
        }
        return list;
    }

    public void clearDiyStickers() {
        // The selection is dropped only if it was one of the removed photos.
        holders.removeAll(getDiyStickers());
        if (selected != null && !holders.contains(selected)) {
            selected = null;
        }
        invalidate();
    }

    /** The stickers other than free-style photos. */
    public int getStickersCount() {
        // Counts by subtraction, so this scans the whole list through getDiyStickers.
        return holders.size() - getDiyStickers().size();
    }

    public StickerLayer getSelected() {
        return selected == null ? null : selected.getSticker();
    }

    public void select(StickerLayer sticker) {
        // Matches by identity, and the loop does not stop early, so the last match wins; if the
        // sticker is not held, nothing ends up selected.
        selected = null;
        for (DiyHolder holder : holders) {
            if (holder.getSticker() == sticker) {
                selected = holder;
            }
        }
        invalidate();
    }

    public void removeSelected() {
        if (selected != null) {
            holders.remove(selected);
            selected = null;
            invalidate();
        }
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    public TransformPanel getImageTransformPanel() {
        return panel;
    }

    /** Moves and scales every sticker as the canvas goes from one size to another. */
    public void resize(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        // The smaller ratio keeps each sticker's proportions while fitting the new canvas; from
        // 1000x800 to 500x600 the ratios are 0.5 and 0.75, so the scale is 0.5.
        float scale = Math.min(newWidth / oldWidth, newHeight / oldHeight);
        for (DiyHolder holder : holders) {
            StickerLayer sticker = holder.getSticker();
            RectF bounds = sticker.getBounds();
            // Scaling about the sticker's own centre leaves that centre in place, then each axis
            // moves it by its own ratio: a centre at x 400 shifts by 400 × (0.5 − 1) = −200, to x
            // 200.
            sticker.getTransform().postScale(scale, scale, bounds.centerX(), bounds.centerY());
            sticker.getTransform().postTranslate(bounds.centerX() * (newWidth / oldWidth - 1),
                    bounds.centerY() * (newHeight / oldHeight - 1));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, true);
    }

    /**
     * With withPanel false only the stickers are painted, so a caller can render them onto another
     * canvas without the selection frame.
     */
    public void drawStickers(Canvas canvas, boolean withPanel) {
        for (DiyHolder holder : holders) {
            holder.getSticker().draw(canvas, paint);
        }
        if (withPanel && selected != null && panel.isPanelVisible()) {
            // A new paint is made on each frame draw; the frame strokes the rectangle that
            // getBounds returns for the selected sticker.
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3f);
            frame.setColor(0xff54b4ff);
            canvas.drawRect(selected.getSticker().getBounds(), frame);
        }
    }

    private DiyHolder hit(float x, float y) {
        // Walks from the end of the list so the holder drawn last, the one on top, wins where
        // stickers overlap.
        for (int i = holders.size() - 1; i >= 0; i--) {
            if (holders.get(i).getSticker().contains(x, y)) {
                return holders.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                DiyHolder holder = hit(event.getX(), event.getY());
                if (holder == null) {
                    if (selected != null) {
                        selected = null;
                        invalidate();
                        if (listener != null) {
                            listener.onStickerReleased();
                        }
                    }
                    // Returning false on empty space lets the touch reach the view below, and the
                    // rest of this gesture does not come here.
                    return false;
                }
                if (holder.getSticker() instanceof DiySticker) {
                    // A touched photo comes to the top of the photos, under the stickers.
                    holders.remove(holder);
                    holders.add(getDiyStickers().size(), holder);
                } else {
                    // Any other sticker moves to the very end of the list, on top of everything.
                    holders.remove(holder);
                    holders.add(holder);
                }
                selected = holder;
                // The drag anchor and the tap origin both start at the down point.
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; setting moved here means a gesture that
                // used two fingers never reports a tap.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                // Uses the first two pointers: the span ratio scales and the angle difference
                // rotates, both about their midpoint; a span going from 100 to 150 scales by 1.5.
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float a = angle(event);
                    float cx = (event.getX(0) + event.getX(1)) / 2f;
                    float cy = (event.getY(0) + event.getY(1)) / 2f;
                    // Skips scaling when the previous span was zero, which would divide by zero.
                    if (lastDistance > 0) {
                        selected.getSticker().getTransform().postScale(d / lastDistance, d / lastDistance, cx, cy);
                    }
                    selected.getSticker().getTransform().postRotate(a - lastAngle, cx, cy);
                    lastDistance = d;
                    lastAngle = a;
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // Slop is measured from the down point, not from the last event, so many small
                    // steps still add up to a drag.
                    if (Math.abs(event.getX() - downX) > 8 || Math.abs(event.getY() - downY) > 8) {
                        moved = true;
                    }
                    // The translation uses only the delta since the last event.
                    selected.getSticker().getTransform().postTranslate(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down goes on dragging from where it is.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                // Without this the next single-finger move would jump by the distance between the
                // two fingers.
                lastX = event.getX(left);
                lastY = event.getY(left);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap reports the selected sticker only if nothing has set moved since the last
                // down.
                if (selected != null && !moved && listener != null) {
                    listener.onStickerTapped(selected.getSticker());
                }
                return true;
            default:
                // Other actions, such as a cancel, are consumed only while a sticker is selected.
                return selected != null;
        }
    }

    /**
     * Span between the first two pointers, in view pixels.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Angle in degrees of the line from pointer 0 to pointer 1, in the range −180 to 180 that
     * atan2 gives.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
