/*
 * Draws one horizontal bar per page, all the same size, centred in the view. The bar at `current`
 * gets the selected colour and the rest the other one. The setters only store a value and redraw,
 * so onDraw recomputes the whole layout every time.
 */
package grid.collage.photo.maker.lab.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A page indicator of short lines, one a page, centred: the current page's line in the selected
 * colour, the others in the unselected one. itemWidth is a line's thickness, intervalSize its
 * length.
 */
public class SimpleLineIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectLineColor = 0xFFF50F66;
    private int unSelectLineColor = 0xFFD8D8D8;
    private int pageNum;
    /**
     * The bar's thickness in pixels. Twice this value is the gap between bars.
     */
    private int itemWidth = 6;
    /**
     * The length of each bar in pixels.
     */
    private int intervalSize = 50;
    private int current;

    public SimpleLineIndicator(Context context) {
        super(context);
    }

    public SimpleLineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectLineColor(int color) {
        selectLineColor = color;
        invalidate();
    }

    public void setUnSelectLineColor(int color) {
        unSelectLineColor = color;
        invalidate();
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        invalidate();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        invalidate();
    }

    public void setIntervalSize(int intervalSize) {
        this.intervalSize = intervalSize;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the page index is used. The scroll offset is ignored, so the highlight jumps from
        // bar to bar without sliding.
        current = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int gap = itemWidth * 2;
        // Total width is pageNum bars plus the gaps between them, with no gap after the last bar.
        // For 3 pages with defaults, gap is 12 and the total is 3 * 62 - 12 = 174, so in a
        // 300-wide view drawing starts at 63.
        float left = (getWidth() - (pageNum * (intervalSize + gap) - gap)) / 2f;
        float top = (getHeight() - itemWidth) / 2f;
        // With pageNum 0 nothing is drawn.
        for (int i = 0; i < pageNum; i++) {
            paint.setColor(i == current ? selectLineColor : unSelectLineColor);
            float x = left + i * (intervalSize + gap);
            canvas.drawRect(x, top, x + intervalSize, top + itemWidth, paint);
        }
    }
}
