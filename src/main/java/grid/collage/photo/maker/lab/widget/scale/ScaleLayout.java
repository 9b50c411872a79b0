/*
 * Builds the ScaleItem list and hands it, with editMode, to a ScaleEditAdapter in a horizontal
 * list; the listener goes straight to the adapter.
 */
package grid.collage.photo.maker.lab.widget.scale;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ads.ScaleItem;

import grid.collage.photo.maker.lab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ratio bar: 1:1, 4:5, 3:4, 4:3 and 2:3, led in one-picture mode by the picture's own ratio.
 * The mode the editor gets is the ratio's place in the bar.
 */
public class ScaleLayout extends FrameLayout {
    private final ScaleEditAdapter adapter;

    public ScaleLayout(Context context, int editMode, boolean onePic) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collage_scale_layout, this, true);
        List<ScaleItem> items = new ArrayList<>();
        if (onePic) {
            // Carries 0 and 0 and shifts every ratio one place: in one-picture mode, mode 0 is
            // original, 1 is 1:1 and 5 is 2:3; otherwise 1:1 is mode 0 and 2:3 is mode 4.
            items.add(new ScaleItem(context.getString(R.string.bars_scale_original), 0, 0));
        }
        int[][] ratios = {{1, 1}, {4, 5}, {3, 4}, {4, 3}, {2, 3}};
        for (int[] ratio : ratios) {
            // The label is built from the pair, so {4, 5} becomes "4:5" with 4 and 5 as its
            // values.
            items.add(new ScaleItem(ratio[0] + ":" + ratio[1], ratio[0], ratio[1]));
        }
        RecyclerView list = findViewById(R.id.scale_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // editMode is used directly as the highlighted position.
        adapter = new ScaleEditAdapter(context, items, editMode);
        list.setAdapter(adapter);
    }

    public void setScaleListener(ScaleEditAdapter.ScaleListener listener) {
        adapter.setListener(listener);
    }
}
