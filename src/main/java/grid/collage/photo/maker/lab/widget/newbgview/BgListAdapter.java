/*
 * Binds background thumbnails for the current ShopType into fixed-size rows and highlights one
 * selected position. Both the item count and each item come from BgDataManager for the current
 * type. Online items show downloaded icon files, COLOR items show colour swatches, and the others
 * show asset images. Clicks go to the registered listener and then move the highlight. Every
 * created holder is kept so recycleAllImages can release their bitmaps.
 */
package grid.collage.photo.maker.lab.widget.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.BackgroundItem;
import com.ads.BgDataManager;
import com.ads.BitmapLoader;
import com.ads.ButtonFeedback;
import com.ads.DensityUtils;
import com.ads.ImageLoader;
import com.ads.ResourceDownloader;
import com.ads.ShopType;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView样式
 */
public class BgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Used to inflate rows, compute dp sizes and load images; also passed to ButtonFeedback.
	 */
	private Context context;
	//控制底部界面的数据管理
	private BgDataManager dataManager;
	//模式-icon的存放地址
	String assetPrefix = "file:///android_asset/";
	//当前是什么类型
	private ShopType type = ShopType.COLOR;
	//被选中的位置
	private int selectedPosition = -1;
	//图片icon的宽度
	int iconSize = -1;

	private AdapterView.OnItemClickListener onItemClickListener;

	/**
	 * Grows by one for each holder RecyclerView creates and is never trimmed; recycleAllImages
	 * walks all of them.
	 */
	private List<BgListHolder> holders;

	public ShopType getType() {
		return type;
	}

	/**
	 * Switching type resets the selection to none (-1) and rebinds every row, since count and
	 * items both depend on the type.
	 */
	public void setType(ShopType type) {
		this.type = type;
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	public BgListAdapter(Context context, ShopType type) {
		this.context = context;
		this.type = type;
		this.dataManager = BgDataManager.getInstance(this.context);
		this.holders = new ArrayList<>();
		this.selectedPosition = -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public BgListHolder createHolder(ViewGroup parent, int viewType) {
        // Because no parent is given, the inflated root gets no layout params from its parent.
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.collage_bg_imagebej_item, null);
		BgListHolder holder = new BgListHolder(view);
		// Kept so recycleAllImages can reach holders that are not on screen.
		holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		BgListHolder bgHolder = (BgListHolder) holder;
		//每个icon的尺寸
		if(iconSize == -1) {
			// Computed on the first bind and reused after that: 70 dp, for example 210 px at a
			// density of 3.
			iconSize = DensityUtils.dp2px(context, 70);
		}
		//获取对应位置的值
		BackgroundItem iconItem = (BackgroundItem) dataManager.getItem(position,type);
		// A row styled as a colour swatch may be rebound for another type, so its label, size and
		// icon background are restored here; the COLOR branch below styles them again.
		RelativeLayout.LayoutParams rowParams = (RelativeLayout.LayoutParams) bgHolder.rootLayout.getLayoutParams();
		rowParams.width = iconSize;
		rowParams.height = DensityUtils.dp2px(context, 90);
		bgHolder.rootLayout.setLayoutParams(rowParams);
		bgHolder.nameText.setVisibility(View.VISIBLE);
		bgHolder.iconImage.setBackgroundColor(Color.TRANSPARENT);
		// Checked before the COLOR case, so an online item always shows its downloaded icon file
		// whatever the current type.
		if (iconItem.isOnline()) {
            ImageLoader.with(context).load(new File(ResourceDownloader.getIconPath(iconItem.getIconFileName()))).resize(iconSize, iconSize).into(bgHolder.iconImage);
        }else if (ShopType.COLOR == type) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgHolder.rootLayout.getLayoutParams();
			// Colour swatches use a narrower 40x65 unitSize box and hide the number label.
			params.width = (int) (BaseApplication.unitSize*40);
			params.height = (int) (BaseApplication.unitSize*65);
			bgHolder.rootLayout.setLayoutParams(params);
			bgHolder.nameText.setVisibility(View.GONE);
			// Row 0 shows the picker drawable. Other rows parse the item's icon name as a colour,
			// such as "#ff0000"; parseColor throws IllegalArgumentException if it cannot parse it.
			if (position == 0) {
				bgHolder.iconImage.setBackgroundColor(Color.TRANSPARENT);
				bgHolder.iconImage.setImageResource(R.drawable.bgcolor_collage_pic);
			} else {
				bgHolder.iconImage.setImageResource(0);
				bgHolder.iconImage.setBackgroundColor(Color.parseColor(iconItem.getIconFileName()));
			}
		} else {
            ImageLoader.with(context).load(assetPrefix + iconItem.getIconFileName()).resize(iconSize, iconSize).into(bgHolder.iconImage);
        }
        ButtonFeedback.attach(bgHolder.itemView,this.context);
		// Labels are one-based, so position 0 shows "1".
		bgHolder.nameText.setText((position+1)+"");
		// The selected row gets white text and a visible mask; the others get translucent text and
		// a hidden mask.
		if(position == selectedPosition){
			bgHolder.nameText.setTextColor(Color.WHITE);
			bgHolder.iconMask.setVisibility(View.VISIBLE);
		}else{
			bgHolder.iconMask.setVisibility(View.INVISIBLE);
			bgHolder.nameText.setTextColor(Color.parseColor("#4dffffff"));
		}

		bgHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					// The listener gets null parent and view, id 0, and the position captured at
					// bind time. The highlight moves only when a listener is set.
					onItemClickListener.onItemClick(null,null,position,0);
					setSelectedPosition(position);
				}
			}
		});
	}
	/**
	 * Refreshes both the new and the previous row. Passing -1 stores it but refreshes nothing, so
	 * the old highlight remains until that row is rebound.
	 */
	public void setSelectedPosition(int position) {
		int prePos = this.selectedPosition;
		this.selectedPosition = position;
		if(position!=-1) {
			notifyItemChanged(position);
			notifyItemChanged(prePos);
		}
	}

	/**
	 * Stores the selection without any notify; the caller must trigger a rebind for the highlight
	 * to change.
	 */
	public void setSelectedPositionSilently(int position){
		this.selectedPosition = position;
	}

	public void recycleHolderImage(BgListHolder holder){
		BitmapLoader.recycle(holder.iconImage);
	}

	@Override
	public int getItemCount() {
		// The row count follows the current type, so it changes whenever setType is called.
		return dataManager.getCount(type);
	}


	public class BgListHolder extends RecyclerView.ViewHolder{

		private RelativeLayout rootLayout;
		private RelativeLayout topLayout;
		private ImageView iconImage;
		private View iconMask;
		private TextView nameText;

		public BgListHolder(View bgItemView) {
			super(bgItemView);
			rootLayout = bgItemView.findViewById(R.id.rl);
			topLayout = bgItemView.findViewById(R.id.bg_item_top_rl);
			iconImage = bgItemView.findViewById(R.id.bg_icon_image);
			iconMask = bgItemView.findViewById(R.id.bg_icon_image_mask);
			nameText = bgItemView.findViewById(R.id.bg_itme_name);
			nameText.setTypeface(BaseApplication.defaultTypeface);
		}
	}

	public void setItemClickListener(AdapterView.OnItemClickListener clickListener){
		onItemClickListener = clickListener;
	}

	public void recycleAllImages() {
		for (BgListHolder h:
			 holders) {
			BitmapLoader.recycle(h.iconImage);
		}
	}

    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the item id.
        return position;
    }
}
