/*
 * Reads the list of shape masks from assets once, in the constructor, and shows each as a tile. A
 * tap first reports the position to the listener, then moves the selection mark by redrawing the
 * old and the new tile. The selection lives only here, so the mark agrees with the screen's chosen
 * shape only if the listener applies the tapped shape.
 */
package grid.collage.photo.maker.lab.newsticker.cutout.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.BaseView;
import com.ads.CutoutShapeRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import grid.collage.photo.maker.lab.R;

/**
 * The cut-out shapes, one tile each: the masks under assets shape/icon, in name order (01.png is
 * shape 1). A tile carries its CutoutShapeRes as tag; the first is selected at the start.
 */
public class CutoutShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String SHAPE_FOLDER = "shape/icon";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<CutoutShapeRes> shapes = new ArrayList<>();
    private int selectedPosition;
    private OnItemClickListener listener;

    public CutoutShapeAdapter(Context context) {
        this.context = context;
        try {
            for (String file : context.getAssets().list(SHAPE_FOLDER)) {
                CutoutShapeRes shape = new CutoutShapeRes();
                shape.setContext(context);
                shape.setName(file);
                // Icon and image point at the same asset, for example shape/icon/01.png for both,
                // so the tile shows the mask itself.
                shape.setIconFileName(SHAPE_FOLDER + "/" + file);
                shape.setIconType(BaseView.SourceType.ASSERT);
                shape.setImageFileName(SHAPE_FOLDER + "/" + file);
                shape.setImageType(BaseView.SourceType.ASSERT);
                shapes.add(shape);
            }
        } catch (IOException e) {
            // A failed listing is only logged. shapes stays empty, getItemCount returns 0 and the
            // strip shows no tiles.
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.collagenewitem_shape, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        CutoutShapeRes shape = shapes.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.img_res)).setImageBitmap(shape.getIconBitmap());
        holder.itemView.findViewById(R.id.img_select).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setTag(shape);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder may have been rebound since this listener was set, so the live
                // adapter position is read at tap time. It is negative (NO_POSITION) while data is
                // changing, and such taps are dropped.
                int position = holder.getAdapterPosition();
                if (position < 0) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
                // Redrawing both the old and the new tile keeps exactly one mark visible. Tapping
                // the tile that is already selected just redraws that position twice.
                int old = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(old);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }
}
