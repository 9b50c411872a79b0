/*
 * Wraps a horizontal RecyclerView of crop sizes in a RelativeLayout. initView inflates the bar
 * layout, sets a left-to-right linear layout manager with spacing between items, and attaches a
 * CropAdapterOnePic built with the mode passed to the constructor. setSettingItem hands the
 * selection listener on to that adapter.
 */
package grid.collage.photo.maker.lab.cropview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ads.CropItemSelectListener;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.widget.SpacesItemDecoration;

public class CropRec extends RelativeLayout {

    private Context context;
    private RecyclerView rv;
    private CropAdapterOnePic adapter;
    private boolean onePicMode;
    public CropRec(Context context, boolean onePicMode) {
        super(context);
        // Must be assigned before initView, which passes it to the adapter.
        this.onePicMode = onePicMode;
        initView();
    }

    public CropRec(Context context, AttributeSet attrs, boolean onePicMode) {
        super(context, attrs);
        this.onePicMode = onePicMode;
        initView();
    }


    private void initView() {
        this.context = this.getContext();
        LayoutInflater.from(this.getContext())
                .inflate(R.layout.collage_vcj_crop_bar, this, true);

        this.rv = this.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.rv.setLayoutManager(layoutManager);
        // Item spacing comes from the size20 dimension, cut to whole pixels.
        SpacesItemDecoration decoration = new SpacesItemDecoration((int) this.context.getResources().getDimension(R.dimen.size20), 0);
        this.rv.addItemDecoration(decoration);

        this.adapter = new CropAdapterOnePic(context, this.onePicMode);
        this.rv.setAdapter(this.adapter);
    }

    /**
     * Best called before rows are bound, because the adapter only wires taps on rows bound after a
     * listener is set.
     */
    public void setSettingItem(CropItemSelectListener listener) {
        if (this.adapter != null) {
            this.adapter.setListener(listener);
        }
    }
}
