/*
 * Fills a horizontal RecyclerView with a FilterListAdapter and hands FilterManager the preview
 * bitmap before the adapter is made. On a tap, the position is looked up in FilterManager, and the
 * LutFilter found there goes to the listener with its name, its FilterType ordinal and the
 * position. setFilterType moves the adapter's selection using the type's ordinal as the bar
 * position. release recycles the adapter and detaches it.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.ads.BaseView;
import com.ads.FilterManager;
import com.ads.FilterType;
import com.ads.LutFilter;

import grid.collage.photo.maker.lab.widget.adapters.FilterListAdapter;

/**
 * A row of filter thumbnails (the preview picture through each filter). The tapped filter stays
 * selected; every tap, a repeated one too, goes to the listener with the filter and its position,
 * so that a second tap on the selected filter can open the strength slider.
 */
public class FilterBarView extends FrameLayout {
    private final FilterManager filterManager;
    private final FilterListAdapter adapter;
    private final RecyclerView recyclerView;
    private FilterListener listener;

    public FilterBarView(Context context, Bitmap preview) {
        super(context);
        setBackgroundColor(Color.parseColor("#222222"));
        filterManager = FilterManager.from(context);
        filterManager.setPreview(preview);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterListAdapter(context);
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener field is read at tap time, so it may be set after construction;
                // taps that come before that are dropped.
                if (listener != null) {
                    LutFilter filter = filterManager.getFilter(position);
                    // The position, not the ordinal, identifies the tapped item, so a repeated tap
                    // on the same item sends the same values and the listener can spot it.
                    listener.onFilterSelected(filter, filter.getName(), filter.getFilterType().ordinal(), position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the type's filter as selected, e.g. when the bar shows again.
     */
    public void setFilterType(FilterType type) {
        // A null type selects position 0.
        adapter.setSelectedPosition(type == null ? 0 : type.ordinal());
    }

    public void release() {
        adapter.recycle();
        recyclerView.setAdapter(null);
    }

    public interface FilterListener {
        /**
         * @param item     the LutFilter tapped
         * @param name     its name
         * @param lutId    its FilterType's ordinal
         * @param position its place in the bar (0 = no filter)
         */
        void onFilterSelected(BaseView item, String name, int lutId, int position);

        void onFilterCancel();
    }
}
