/*
 * Hosts a Puzzle's ImageLayout cells beneath a full-size StickerCanvasView, placing each cell from
 * its unit rectangle scaled to the canvas size, which ScreenMetrics overrides once set. setPuzzle
 * adds the cells, and setImages fills them from a uri list through a BitmapItem cache keyed by
 * uri. layoutCells reruns after every spacing, rounding or shadow change. onTouchEvent turns
 * gestures into selection, panning, pinch zoom and drag-to-swap, keeping its state in the down and
 * target fields between events. The selected cell is held by the Puzzle, and the toolbar methods
 * act only on it.
 */
package grid.collage.photo.maker.lab.newsticker.collagelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ads.BitmapItem;
import com.ads.BitmapLoader;
import com.ads.ImageExtras;
import com.ads.PendingSwap;
import com.ads.Puzzle;
import com.ads.ScreenMetrics;
import com.ads.ThumbnailLoader;

import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The grid collage: a template's cells laid out over the canvas with even spacing between them
 * and at the edges. A tap selects a cell, a drag moves its photo, two fingers zoom it, and a photo
 * dragged onto another cell swaps places with that cell's photo. The canvas takes the size the
 * editor keeps in ScreenMetrics.
 */
public class CollageView extends FrameLayout {

    /**
     * Told true when a tap selects a cell and false when the tap clears the selection.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean isSelected);
    }

    /**
     * Told when a tap outside every cell ends an existing selection.
     */
    public interface HideSingleListener {
        void onHide();
    }

    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }

    protected Puzzle puzzle;
    /**
     * Total spacing in pixels; layoutCells splits it into halves.
     */
    protected float padding = 10f;
    protected float round;
    protected boolean shadow;
    protected boolean editable = true;
    protected ArrayList<Uri> uris = new ArrayList<>();
    /**
     * Keyed by uri string; the LinkedHashMap keeps first-load order, which getBitmaps returns.
     */
    protected final Map<String, BitmapItem> bitmapItems = new LinkedHashMap<>();
    protected SelectionListener selectionListener;
    protected HideSingleListener hideSingleListener;
    protected final StickerCanvasView surfaceView;
    /**
     * Gesture state from ACTION_DOWN until ACTION_UP or ACTION_CANCEL: the touched cell, the cell
     * under the finger while dragging, and the matrix to scale from or put back.
     */
    private ImageLayout downCell;
    private ImageLayout targetCell;
    private Matrix downMatrix;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private float startDistance;
    private boolean dragging;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips its own drawing by default; this lets invalidate lead to onDraw.
        setWillNotDraw(false);
        surfaceView = new StickerCanvasView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The canvas width: the editor's ScreenMetrics once it has set one, else this view's. */
    public int getCanvasWidth() {
        return ScreenMetrics.width > 0 ? (int) ScreenMetrics.width : getWidth();
    }

    public int getCanvasHeight() {
        return ScreenMetrics.height > 0 ? (int) ScreenMetrics.height : getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions must be set before they replace the parent's specs; otherwise normal
        // measuring applies.
        if (ScreenMetrics.width > 0 && ScreenMetrics.height > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ScreenMetrics.width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ScreenMetrics.height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after FrameLayout's pass so cell positions from the unit rectangles replace the
        // default placement.
        layoutCells();
    }

    public void setPuzzle(Puzzle puzzle) {
        if (this.puzzle != null) {
            // The old cells are removed first so two puzzles never share the view.
            for (ImageLayout layout : this.puzzle.getLayouts()) {
                removeView(layout);
            }
        }
        this.puzzle = puzzle;
        int index = 0;
        for (ImageLayout layout : puzzle.getLayouts()) {
            // addView throws if the child still has a parent, so a cell held by another view is
            // detached first.
            if (layout.getParent() != null) {
                ((android.view.ViewGroup) layout.getParent()).removeView(layout);
            }
            // Indices from 0 place the cells below the sticker canvas added in the constructor, so
            // stickers draw on top.
            addView(layout, index++);
        }
        layoutCells();
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    /** Puts each photo in the cell its template gives it (cells numbered from 1). */
    public void setImages(ArrayList<Uri> uris) {
        this.uris = uris;
        if (puzzle == null) {
            return;
        }
        // One decode size, the canvas' longer side, serves every cell and is also what the cache
        // checks.
        int size = Math.max(getCanvasWidth(), getCanvasHeight());
        int index = 0;
        for (ImageLayout layout : puzzle.getLayouts()) {
            // A photo index of 0 or less takes the next value of a running counter instead:
            // indices 0, 0, 2 give slots 0, 1, 1. uris must hold an entry for every slot used.
            int slot = layout.getImageExtras().getPhotoIndex() - 1;
            if (slot < 0) {
                slot = index++;
            }
            BitmapItem item = bitmapItem(uris.get(slot), size);
            ImageExtras extras = layout.getImageExtras();
            if ((extras.isFlipVertical() || extras.isFlipHorizontal()) && item.getBitmap() != null) {
                // A mirrored or upside-down cell gets a turned copy of the photo.
                Bitmap bitmap = extras.isFlipHorizontal() ? BitmapLoader.flipHorizontal(item.getBitmap(), false) : item.getBitmap();
                // The flipped bitmap goes into a new BitmapItem that is not put in the cache, so
                // the cached copy stays unflipped.
                item = new BitmapItem(item.getUri(), extras.isFlipVertical() ? BitmapLoader.flipVertical(bitmap, false) : bitmap, size);
            }
            layout.setImage(item, size);
        }
        layoutCells();
    }

    protected BitmapItem bitmapItem(Uri uri, int size) {
        BitmapItem item = bitmapItems.get(uri.toString());
        // A cached item decoded at another size is decoded again and replaces the entry.
        if (item == null || item.getSampleSize() != size) {
            item = new BitmapItem(uri, ThumbnailLoader.load(getContext(), uri, size), size);
            bitmapItems.put(uri.toString(), item);
        }
        return item;
    }

    public ArrayList<BitmapItem> getBitmaps() {
        // A new list, so callers can change it without altering the cache.
        return new ArrayList<>(bitmapItems.values());
    }

    /** Lays the cells out again for the canvas' current size. */
    public void applyLayout() {
        // requestLayout only schedules a pass; layoutCells places the cells now, at the current
        // canvas size.
        requestLayout();
        layoutCells();
        invalidate();
    }

    protected void layoutCells() {
        if (puzzle == null) {
            return;
        }
        int width = getCanvasWidth();
        int height = getCanvasHeight();
        // Example: a canvas 1000 wide with padding 10 gives half 5 and content width 990, so a
        // cell with unit left 0.5 starts at 5 + 495 = 500. Each cell also receives half through
        // setPaddingLayout.
        float half = padding / 2f;
        float contentWidth = width - padding;
        float contentHeight = height - padding;
        for (ImageLayout layout : puzzle.getLayouts()) {
            RectF unit = layout.getUnitRect();
            layout.layout(Math.round(half + unit.left * contentWidth), Math.round(half + unit.top * contentHeight),
                    Math.round(half + unit.right * contentWidth), Math.round(half + unit.bottom * contentHeight));
            layout.setPaddingLayout(half);
            layout.setRound(round);
            layout.setShadow(shadow);
        }
        invalidate();
    }

    public void setAllPadding(float padding) {
        this.padding = padding;
        layoutCells();
    }

    public float getPaddingLayout() {
        return padding;
    }

    public void setLayoutRound(float round) {
        this.round = round;
        layoutCells();
    }

    public float getLayoutRound() {
        return round;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        layoutCells();
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelectedEditListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setHideSingleListener(HideSingleListener listener) {
        this.hideSingleListener = listener;
    }

    public StickerCanvasView getSurfaceView() {
        return surfaceView;
    }

    /** The puzzle while one of its cells is selected, else null. */
    public Puzzle getSelectedLayout() {
        return puzzle != null && puzzle.getSelectedImageLayout() != null ? puzzle : null;
    }

    protected ImageLayout selected() {
        return puzzle == null ? null : puzzle.getSelectedImageLayout();
    }

    public void clearSelection() {
        breakLayout();
        // The sticker canvas selection is cleared too; breakLayout alone leaves it in place.
        surfaceView.clearSelection();
    }

    /** Ends the collage cell's selection the single-photo bar works on; a selected picture stays. */
    public void breakLayout() {
        if (selected() != null) {
            selected().setSelectedCell(false);
            // Both the cell's flag and the puzzle's reference are cleared, since selected() reads
            // the latter.
            puzzle.setSelectedImageLayout(null);
        }
        // Runs even with nothing selected, so dimming and drop masks always reset.
        restoreState();
    }

    /** Dims every cell but the selected one while the single-photo bar is open. */
    public void resetSinglePic() {
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getLayouts()) {
                // With no selection, every cell is undimmed.
                layout.setDimmed(selected() != null && layout != selected());
            }
        }
    }

    public void restoreState() {
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getLayouts()) {
                layout.setDimmed(false);
                layout.setMaskShown(false);
            }
        }
    }

    public void replaceBitmap(Bitmap bitmap, Uri uri) {
        ImageLayout layout = selected();
        if (layout != null) {
            // The new item keeps the cell's current image size and replaces any cached item for
            // that uri.
            BitmapItem item = new BitmapItem(uri, bitmap, layout.getImageSize());
            bitmapItems.put(uri.toString(), item);
            layout.setImage(item, layout.getImageSize());
        }
    }

    public void rotate() {
        if (selected() != null) {
            selected().rotate(90f);
        }
    }

    public void flip() {
        if (selected() != null) {
            selected().flip(false);
        }
    }

    public void mirror() {
        if (selected() != null) {
            selected().flip(true);
        }
    }

    public void circular() {
        if (selected() != null) {
            selected().circular();
        }
    }

    public void zoomIn() {
        if (selected() != null) {
            selected().zoom(1.1f);
        }
    }

    public void zoomOut() {
        if (selected() != null) {
            // The reciprocal, so one zoomIn followed by one zoomOut returns to the first scale.
            selected().zoom(1f / 1.1f);
        }
    }

    public void setImageMove(Direction direction) {
        ImageLayout layout = selected();
        if (layout == null) {
            return;
        }
        // One step is a twentieth of the cell's shorter side: a 400 by 300 cell moves 15 pixels.
        float step = Math.min(layout.getWidth(), layout.getHeight()) / 20f;
        switch (direction) {
            case LEFT:
                layout.move(-step, 0);
                break;
            case RIGHT:
                layout.move(step, 0);
                break;
            case TOP:
                layout.move(0, -step);
                break;
            // Also covers BOTTOM.
            default:
                layout.move(0, step);
                break;
        }
    }

    /** Swaps the photos of two cells and keeps the pair for the next template built. */
    public void swap(ImageLayout first, ImageLayout second) {
        BitmapItem a = first.getBitmapItem();
        BitmapItem b = second.getBitmapItem();
        // Each photo keeps the image size of the cell it came from.
        first.setImage(b, second.getImageSize());
        second.setImage(a, first.getImageSize());
        // Cleared first so PendingSwap holds only the latest pair, the first cell's uri followed
        // by the second's; both cells must hold an item.
        PendingSwap.uris.clear();
        PendingSwap.uris.add(a.getUri());
        PendingSwap.uris.add(b.getUri());
    }

    private ImageLayout cellAt(float x, float y) {
        if (puzzle != null) {
            for (ImageLayout layout : puzzle.getLayouts()) {
                // Right and bottom edges are exclusive, so a shared border belongs to one cell;
                // overlaps go to the first cell in layout order.
                if (x >= layout.getLeft() && x < layout.getRight() && y >= layout.getTop() && y < layout.getBottom()) {
                    return layout;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a puzzle, or while editing is off, touches get FrameLayout's default handling.
        if (puzzle == null || !editable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downCell = cellAt(event.getX(), event.getY());
                targetCell = null;
                dragging = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                if (downCell != null) {
                    downMatrix = downCell.getDisplayMatrix();
                }
                // Returning true for the down event keeps the rest of the gesture's events coming
                // here.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (downCell != null && event.getPointerCount() == 2) {
                    // The finger spread at this moment is the base for pinch scaling. dragging is
                    // set so that lifting the fingers does not count as a tap.
                    startDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    downMatrix = downCell.getDisplayMatrix();
                    dragging = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downCell == null) {
                    return true;
                }
                if (event.getPointerCount() >= 2) {
                    float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    Matrix m = new Matrix(downMatrix);
                    // Each move scales the down matrix afresh rather than the last result: spreads
                    // of 200 then 300 give a factor of 1.5 about the cell centre. A zero start
                    // spread keeps the factor at 1.
                    float scale = startDistance > 0 ? distance / startDistance : 1f;
                    m.postScale(scale, scale, downCell.getWidth() / 2f, downCell.getHeight() / 2f);
                    downCell.setDisplayMatrix(m);
                    return true;
                }
                // Ten pixels of travel from the down point separates a drag from a tap.
                if (Math.abs(event.getX() - downX) > 10 || Math.abs(event.getY() - downY) > 10) {
                    dragging = true;
                }
                if (dragging) {
                    // Moves by the change since the last event, so lastX and lastY must be updated
                    // on every move.
                    downCell.move(event.getX() - lastX, event.getY() - lastY);
                    ImageLayout over = cellAt(event.getX(), event.getY());
                    if (over != targetCell) {
                        if (targetCell != null) {
                            targetCell.setMaskShown(false);
                        }
                        // Hovering over the dragged cell itself clears the target, so a cell never
                        // swaps with itself.
                        targetCell = over != downCell ? over : null;
                        if (targetCell != null) {
                            targetCell.setMaskShown(true);
                        }
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (downCell == null) {
                    // A tap beside every cell ends the selection.
                    if (selected() != null) {
                        clearSelection();
                        if (hideSingleListener != null) {
                            hideSingleListener.onHide();
                        }
                    }
                } else if (targetCell != null) {
                    targetCell.setMaskShown(false);
                    // The dragged photo's matrix is restored to its down state before the swap,
                    // undoing the drag's pan.
                    downCell.setDisplayMatrix(downMatrix);
                    swap(downCell, targetCell);
                } else if (!dragging) {
                    // Tapping the cell that is already selected clears the selection and reports
                    // false.
                    boolean select = selected() != downCell;
                    clearSelection();
                    if (select) {
                        puzzle.setSelectedImageLayout(downCell);
                        downCell.setSelectedCell(true);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(select);
                    }
                }
                // Cleared so a later move without a new down event does nothing.
                downCell = null;
                targetCell = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only removes the drop mask; no swap or selection change
                // follows.
                if (targetCell != null) {
                    targetCell.setMaskShown(false);
                }
                downCell = null;
                targetCell = null;
                return true;
            default:
                return true;
        }
    }
}
