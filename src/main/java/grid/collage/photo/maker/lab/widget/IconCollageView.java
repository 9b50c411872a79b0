/*
 * Lays each ImageLayout child out inside a centred square that is 88% of the view's shorter side,
 * mapping the child's unit rectangle (fractions 0 to 1) onto that square. onDraw paints first: an
 * optional offset shadow, then the background bitmap or plain white. The children draw over that,
 * and dispatchDraw adds the chosen frame and the title last so they stay above the cells. The
 * Puzzle is only held for callers to read back.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.ads.Puzzle;

import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;

/**
 * One template of the template strip: its cells in a square centred in the view, over the
 * template's background, with the template's number and a frame when it is the chosen one.
 */
public class IconCollageView extends ViewGroup {
    private Bitmap bgBitmap;
    private Puzzle puzzle;
    private String title;
    private boolean chosen;
    private boolean shadowVisible;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public IconCollageView(Context context) {
        super(context);
        // ViewGroup skips onDraw by default, so without this the shadow and background would never
        // be painted.
        setWillNotDraw(false);
    }

    public void addView(ImageLayout layout) {
        super.addView(layout);
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        invalidate();
    }

    public void setPuzzle(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    public Puzzle getPuzzle() {
        return puzzle;
    }

    public void setShadowVisibility(int visibility) {
        // Only VISIBLE turns the shadow on; INVISIBLE and GONE both turn it off.
        shadowVisible = visibility == View.VISIBLE;
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public String getTitle() {
        return title;
    }

    /** Marks the first template chosen or not. */
    public void setFirstSelected(boolean chosen) {
        setSelected(chosen);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        chosen = selected;
        invalidate();
    }

    /** Lets go of the background. */
    public void releaseBackground() {
        // There is no invalidate here, so the old picture stays on screen until the next redraw,
        // which then paints white.
        bgBitmap = null;
    }

    private RectF square() {
        // Example: a 100 by 80 view gives a side of 70.4, left 14.8 and top 4.8, so the square
        // spans 14.8 to 85.2 across and 4.8 to 75.2 down.
        float side = Math.min(getWidth(), getHeight()) * 0.88f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        RectF square = square();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageLayout) {
                RectF unit = ((ImageLayout) child).getUnitRect();
                // Example: unit rect 0.5, 0, 1, 0.5 in the square above gives bounds 50, 5, 85, 40
                // after rounding.
                child.layout(Math.round(square.left + unit.left * square.width()),
                        Math.round(square.top + unit.top * square.height()),
                        Math.round(square.left + unit.right * square.width()),
                        Math.round(square.top + unit.bottom * square.height()));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Children get UNSPECIFIED specs because onLayout sets their bounds straight from the
            // unit rect; their measured size is not used here.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF square = square();
        if (shadowVisible) {
            paint.setColor(0x33000000);
            // The shadow is the square shifted 3 px right and down in 20% black, and it is drawn
            // first so the background covers all of it but the lower right edge.
            canvas.drawRect(square.left + 3, square.top + 3, square.right + 3, square.bottom + 3, paint);
        }
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            // Drawing a recycled bitmap throws, so a recycled background falls back to white, the
            // same as a missing one.
            canvas.drawBitmap(bgBitmap, null, square, paint);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawRect(square, paint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF square = square();
        if (chosen) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4f);
            frame.setColor(0xff54b4ff);
            canvas.drawRect(square, frame);
        }
        if (title != null) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            // The text is a quarter of the square's height, and its right end sits 4 px in from
            // the square's bottom right corner.
            text.setTextSize(square.height() / 4f);
            text.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            Rect bounds = new Rect();
            text.getTextBounds(title, 0, title.length(), bounds);
            canvas.drawText(title, square.right - bounds.width() - 4, square.bottom - 4, text);
        }
    }
}
