/*
 * A horizontal strip that shows CutoutShapeAdapter's tiles on a translucent dark background. It
 * creates and owns the adapter, so setOnItemClickListener, which is passed through, is the only
 * way in.
 */
package grid.collage.photo.maker.lab.newsticker.cutout.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import grid.collage.photo.maker.lab.newsticker.cutout.widget.adapter.CutoutShapeAdapter;

/**
 * The strip of cut-out shapes that slides in over the bottom of the cut-out area.
 */
public class CutoutShapeLayout extends RecyclerView {
    private final CutoutShapeAdapter adapter;

    public CutoutShapeLayout(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#cc222222"));
        // With reverseLayout false, the tiles run left to right in the adapter's order.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CutoutShapeAdapter(context);
        setAdapter(adapter);
    }

    public void setOnItemClickListener(CutoutShapeAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
