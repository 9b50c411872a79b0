/*
 * Shows the brushes of one list as a row of cells, drawn in one of three ways: colour dots when a
 * ColorBrushProvider is given, a repeating picture when the tiled flag is set, or a plain icon
 * otherwise. The index `selected` is shared by binding and the holders' click handlers. A click
 * stores the position, rebinds every cell so the white frame moves, and then tells the listener.
 */
package grid.collage.photo.maker.lab.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.BaseView;
import com.ads.BrushListProvider;
import com.ads.BrushResource;
import com.ads.BrushResourceProvider;
import com.ads.ColorBrushProvider;
import com.ads.ItemProvider;
import com.ads.PatternBrushProvider;
import com.ads.StyleBrushProvider;

import grid.collage.photo.maker.lab.R;

/**
 * The brushes of one tab of the brush screen, in a row: colour brushes show their colour as a
 * dot, the others their picture (repeated over the cell when tiled). The chosen one is framed in
 * white; the first is chosen at the start.
 */
public class BrushAdapter_color extends RecyclerView.Adapter<BrushAdapter_color.Holder> {

    /**
     * Called after the selection has already moved and the list has been rebound, with the clicked
     * adapter position and the provider's item at that position.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, BaseView entity);
    }

    private final Context context;
    private final ItemProvider brushes;
    /**
     * Set only by the first constructor; when it is non-null, every cell becomes a colour dot and
     * no icon bitmap is read.
     */
    private ColorBrushProvider colors;
    /**
     * Set only by the BrushListProvider constructor; with any other constructor it stays false.
     */
    private boolean tiled;
    /**
     * The adapter position of the framed cell. It starts at 0, changes only on a click, and is
     * never checked against getItemCount.
     */
    private int selected = 0;
    private OnItemClickListener listener;

    public BrushAdapter_color(Context context, BrushResourceProvider brushes, ColorBrushProvider colors) {
        this.context = context;
        this.brushes = brushes;
        this.colors = colors;
    }

    public BrushAdapter_color(Context context, BrushListProvider brushes, boolean tiled) {
        this.context = context;
        this.brushes = brushes;
        this.tiled = tiled;
    }

    public BrushAdapter_color(Context context, StyleBrushProvider brushes) {
        this.context = context;
        this.brushes = brushes;
    }

    public BrushAdapter_color(Context context, PatternBrushProvider brushes) {
        this.context = context;
        this.brushes = brushes;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public BrushResource getSelectedBrush() {
        // The provider's item is cast, so this call requires that the items at these positions are
        // BrushResource instances.
        return (BrushResource) brushes.getItem(selected);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.brush_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The background is set on every bind because cells are recycled; otherwise a reused cell
        // could keep the white frame of an earlier position.
        holder.itemView.setBackgroundColor(position == selected ? Color.WHITE : Color.TRANSPARENT);
        if (colors != null) {
            // A new oval is built on each bind, filled from colors at the same position and
            // outlined in 2 px grey.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(colors.getColor(position));
            dot.setStroke(2, Color.GRAY);
            holder.icon.setImageDrawable(dot);
            return;
        }
        Bitmap icon = brushes.getItem(position).getIconBitmap();
        if (tiled && icon != null) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), icon);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // The image is cleared so that only the repeating background shows; with a null icon
            // the else branch clears the image as well.
            holder.icon.setImageDrawable(null);
            holder.icon.setBackground(drawable);
        } else {
            holder.icon.setImageBitmap(icon);
        }
    }

    @Override
    public int getItemCount() {
        // The count always comes from brushes, even in colour mode, so the colour provider must
        // answer for the same positions.
        return brushes.getCount();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.brush_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes back while the cell is being removed or before the adapter
                    // has laid it out; such clicks are ignored.
                    if (position == RecyclerView.NO_POSITION) return;
                    selected = position;
                    // A full rebind redraws both the old and the new cell, so the frame leaves one
                    // and appears on the other.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(position, brushes.getItem(position));
                    }
                }
            });
        }
    }
}
