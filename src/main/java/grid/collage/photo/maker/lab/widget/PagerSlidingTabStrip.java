/*
 * Keeps a horizontal LinearLayout of TextView tabs in a scroll view, one tab per page of the
 * attached ViewPager. setViewPager must run before notifyDataSetChanged, which reads the pager's
 * adapter. It also registers a listener: the scroll callbacks record the position and offset that
 * onDraw uses and recentre the strip, and page selection recolours the titles. onDraw slides the
 * underline from the current tab toward the next by the offset and draws a dot on each marked tab.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * The folder tabs over a ViewPager: one title per page, the current one underlined and kept in
 * view, a tap on a title turns to its page. setDotsPosition marks a tab with a dot (the folder
 * holds picks); -1 removes every dot.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Tab positions that carry a dot; being a set, marking a position twice keeps one entry.
     */
    private final Set<Integer> dots = new HashSet<>();
    private final float density;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A scroll view skips onDraw by default, and the underline and dots are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        density = getResources().getDisplayMetrics().density;
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        dotPaint.setColor(Color.RED);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the swipe and positionOffset its fraction, 0
                // to 1, toward the next page.
                currentPosition = position;
                currentOffset = positionOffset;
                scrollToTab(position);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTitles(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the titles from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Clearing first lets this run again after the adapter changes without duplicating titles.
        tabsContainer.removeAllViews();
        // Needs setViewPager to have run and the pager to have an adapter.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) (16 * density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Syncs the underline and title colours with the pager's current page when the tabs are
        // rebuilt; currentOffset keeps its last value.
        currentPosition = pager.getCurrentItem();
        updateTitles(currentPosition);
    }

    /** Marks the tab at position as holding picks; -1 clears all marks. Call invalidate() after. */
    public void setDotsPosition(int position) {
        // Any negative number clears the dots, not only -1.
        if (position < 0) {
            dots.clear();
        } else {
            dots.add(position);
        }
    }

    private void updateTitles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? Color.BLACK : Color.GRAY);
        }
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Example: a tab at left 300 and 100 wide in a 400 wide strip scrolls to 300 - 150 =
            // 150, which centres it; the max keeps tabs near the start at scroll 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            // Example: current tab spans 0 to 100, next spans 100 to 180, offset 0.5, so the
            // underline runs from 50 to 140.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // The underline is 3 dp tall along the bottom edge.
        canvas.drawRect(left, height - 3 * density, right, height, indicatorPaint);
        float radius = 3 * density;
        for (int position : dots) {
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Each dot's centre sits halfway into the tab's right padding and a quarter of the
                // strip's height down.
                canvas.drawCircle(tab.getRight() - tab.getPaddingRight() / 2f, tab.getTop() + height / 4f, radius, dotPaint);
            }
        }
    }
}
