/*
 * Lists the shapes held by the shared StickerRepository, one 76 dp wide tile each, with the item
 * count and every item taken straight from the repository by position. One position is selected at
 * a time: its tile loads the selected icon and every other tile loads the plain icon. A tap first
 * tells the registered listener, then moves the selection, which rebinds only the old and the new
 * tile.
 */
package grid.collage.photo.maker.lab.stickers.diy_sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ads.BaseView;
import com.ads.DensityUtils;
import com.ads.ImageLoader;
import com.ads.StickerRepository;

import grid.collage.photo.maker.lab.R;

/**
 * 图片切图，形状adapter
 */

public class CutoutShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private StickerRepository shapeRepository;
    BitmapFactory.Options decodeOptions;
    /**
     * Starts at 0, so the first shape shows as selected before any tap.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CutoutShapeAdapter(Context context) {
        this.context = context;

        shapeRepository = StickerRepository.getInstance(context);
        // Decodes at a quarter of each side, a sixteenth of the pixels, in RGB_565, which uses two
        // bytes per pixel and has no alpha.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 4;
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

    }


    public ShapeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the attach flag has no effect and the root gets no layout params, so
        // they are set below: 76 dp wide and the full height of the list.
        View layoutRoot = layoutInflater.inflate(R.layout.collagenewitem_shape, null, true);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(DensityUtils.dp2px(context, 76.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutRoot.setLayoutParams(params);
        return new ShapeViewHolder(layoutRoot);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ShapeViewHolder shapeViewHolder = (ShapeViewHolder) holder;
        BaseView item = shapeRepository.getSticker(position);
        if (position == selectedPosition) {
            ImageLoader.with(context)
                    .load(item.getSelecticonDraw())
                    .into(shapeViewHolder.image);
        } else {
            ImageLoader.with(context)
                    .load(item.getIconDraw())
                    .into(shapeViewHolder.image);
        }


        shapeViewHolder.itemView.setTag(item);
        // The listener must be set before the first tap; the position passed is the one captured
        // at bind time.
        shapeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(shapeViewHolder.itemView, position);
                setSelectedPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapeRepository.getCount();
    }

    /**
     * Both the old and the new position are refreshed, e.g. moving from 0 to 3 rebinds tiles 0 and
     * 3 so their icons swap; tapping the selected tile rebinds that tile twice.
     */
    public void setSelectedPosition(int selectedPosition) {
        int temp = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        this.notifyItemChanged(temp);
        this.notifyItemChanged(this.selectedPosition);
    }

    class ShapeViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView selectIcon;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.img_res);
            this.selectIcon = itemView.findViewById(R.id.img_select);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
