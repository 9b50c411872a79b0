/*
 * Lists collage templates as small previews, one prebuilt IconCollageView per Puzzle. The
 * constructor and updateCollages build those views from each puzzle's layouts. applyBitmaps fills
 * their image layouts with the user's photos and a blurred or stored background. onBindViewHolder
 * moves the matching view into a plain FrameLayout cell and marks the selected template. collages
 * and collageViews are indexed in step, so both must come from the same list, and releaseAll drops
 * the views and the layouts' bitmaps.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.BitmapBlur;
import com.ads.BitmapLoader;
import com.ads.BitmapScaler;
import com.ads.BackgroundInfo;
import com.ads.BackgroundStore;
import com.ads.ImageExtras;
import com.ads.PaddingHelper;
import com.ads.Puzzle;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.newsticker.collagelib.core.ImageLayout;
import grid.collage.photo.maker.lab.widget.IconCollageView;

import java.util.ArrayList;
import java.util.List;

public class IconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept in the same order as collageViews; position i refers to the same template in both.
     */
    private List<Puzzle> collages;
    private int layoutType;
    private TemplateClickListener clickListener;
    /**
     * Position of the highlighted template. Changing it through setSelectedIndex rebinds every
     * row.
     */
    private int selectedIndex = 0;
    /**
     * Background bitmap kept across collages. While it is set and not recycled, a blur collage
     * reuses it instead of blurring again.
     */
    private Bitmap bgBitmap;
    /**
     * One view per puzzle, built in advance; getItemCount returns its size.
     */
    private List<IconCollageView> collageViews;

    public IconListAdapter(Context context, List<Puzzle> collages, int layoutType) {
        this.context = context;
        this.collages = collages;
        this.layoutType = layoutType;
        collageViews = new ArrayList<>();
        for(Puzzle collage: collages){
            addCollageView(collage);
        }
    }

    /**
     * Adds the puzzle's ImageLayouts to a new IconCollageView, so each layout view takes that
     * collage view as its parent.
     */
    private void addCollageView(Puzzle collage){
        IconCollageView collageView = new IconCollageView(context);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        collageView.setLayoutParams(params);

        for (ImageLayout imageLayout : collage.getLayouts()) {
            collageView.addView(imageLayout);
        }

        collageViews.add(collageView);
    }

    /**
     * collages is replaced before applyBitmaps because that method walks this.collages and indexes
     * collageViews by the same position.
     */
    public void updateCollages(List<Bitmap> bitmaps, int layoutType,List<Puzzle> collages){
        this.layoutType = layoutType;
        collageViews.clear();
        for(Puzzle collage: collages){
            addCollageView(collage);
        }
        this.collages = collages;
        applyBitmaps(bitmaps);
    }

    /**
     * bitmaps holds the user's photos. The blur and photo indices stored in each puzzle are
     * 1-based positions in this list.
     */
    public void applyBitmaps(List<Bitmap> bitmaps) {
        PaddingHelper helper = PaddingHelper.getInstance();
        int pos = 0;
        for (Puzzle collage : collages) {
            BackgroundInfo iconSource = collage.getBackgroundInfo();
            if (iconSource != null && iconSource.isBlur()) {
                if(bgBitmap == null || bgBitmap.isRecycled()) {
                    // getBlurImage is 1-based, and an index outside bitmaps skips the blur; for
                    // example, 3 with two photos gives bgIndex 2, which fails the size check.
                    int bgIndex = iconSource.getBlurImage() - 1;
                    if (bitmaps.size() > bgIndex && bgIndex >= 0) {
                        Bitmap bgBitmap = bitmaps.get(bgIndex);
                        if (null != bgBitmap && !bgBitmap.isRecycled()) {
                            // The photo is shrunk to 256 by 256 before BitmapBlur runs, and the
                            // result is stored in the field for reuse.
                            bgBitmap = BitmapScaler.scale(bgBitmap, 256, 256);
                            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                                this.bgBitmap = BitmapBlur.blur(bgBitmap,
                                        10, true);
                                collageViews.get(pos).setBgBitmap(this.bgBitmap);
                            }
                        }
                    }
                }
                collageViews.get(pos).setBgBitmap(bgBitmap);
            }

            // For a stored background, the field is set to the BackgroundStore icon for the
            // puzzle's background index and handed to the view, together with the puzzle and a
            // visible shadow.
            if (iconSource != null && iconSource.hasBackground() && pos < collageViews.size()) {
                if(bgBitmap != null && !bgBitmap.isRecycled()){
                    bgBitmap = null;
                }
                bgBitmap = BackgroundStore
                        .from(context)
                        .getBackground(iconSource.getBackgroundIndex())
                        .getIconBitmap();
                IconCollageView iconCollageView = collageViews.get(pos);
                iconCollageView.setBgBitmap(bgBitmap);
                iconCollageView.setPuzzle(collage);
                iconCollageView.setShadowVisibility(View.VISIBLE);
            }

            // Hands out photos in order to layouts that have no photo index of their own.
            int index = 0;
            for (ImageLayout collageItem : collage.getLayouts()) {
                ImageExtras extras = collageItem
                        .getImageExtras();
                // A photo index of 1 or more picks that photo; 0 or less takes the next slot from
                // index. For layouts with indices 2, 0 and 0, the photos used are bitmaps 1, 0 and
                // 1. bitmaps must contain every position reached.
                int datapos = extras.getPhotoIndex() - 1;
                if(datapos < 0){
                    datapos = index;
                    index++;
                }
                Bitmap bitmap = bitmaps.get(datapos);

                if (extras.isFlipHorizontal()) {
                    bitmap = BitmapLoader.flipHorizontal(bitmap, false);
                }
                if (extras.isFlipVertical()) {
                    bitmap = BitmapLoader.flipVertical(bitmap, false);
                }

                collageItem.applyBitmap(bitmap, null, 1.0f, 1.0f);
                // Each cell gets a 3dp inner padding, converted to pixels.
                float padding = 3.0f;
                collageItem.setPaddingLayout(helper.dpToPx(padding));
            }

            pos++;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createCollageHolder(viewGroup, i);
    }

    public CollageHolder createCollageHolder(ViewGroup parent, final int position) {
        // Cells are empty FrameLayouts R.dimen.size68 wide; the collage view is added at bind
        // time.
        View view = new FrameLayout(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size68),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new CollageHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder,final int position) {

        FrameLayout view = (FrameLayout) ((CollageHolder) viewholder).itemView;
        // Clears whatever collage view the recycled cell held before.
        view.removeAllViews();

        final IconCollageView iconCollageView = collageViews.get(position);
        iconCollageView.setTitle(String.valueOf(position + 1));

        // Position 0 uses setFirstSelected instead of setSelected, for both the selected and
        // unselected states.
        if (position == selectedIndex) {
            if(position == 0){
                iconCollageView.setFirstSelected(true);
            }else {
                iconCollageView.setSelected(true);
            }
        } else {
            if(position == 0){
                iconCollageView.setFirstSelected(false);
            }else {
                iconCollageView.setSelected(false);
            }
        }

        // A view can have only one parent, so the collage view is detached from any cell that
        // showed it earlier before it is added here.
        ViewGroup parent = (ViewGroup)iconCollageView.getParent();
        if(parent != null){
            if(parent.indexOfChild(iconCollageView) >= 0){
                parent.removeView(iconCollageView);
            }
        }

        view.addView(iconCollageView);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    String name = "Template - Template " + (position + 1);
                    clickListener.onTemplateClick(iconCollageView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return collageViews.size();
    }

    public void recycleHolder(CollageHolder holder){
        // Detaches the collage view so it can be moved into another cell later.
        FrameLayout frameLayout = (FrameLayout)holder.itemView;
        frameLayout.removeAllViews();
    }

    public void onPositionChanged(int position) {

    }


    public void setClickListener(TemplateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TemplateClickListener {
        void onItemClick(View view, int pos);

        void onTemplateClick(View view, int pos);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void releaseAll(){
        // Empties the adapter: each view loses its children and background, the view list is
        // cleared so getItemCount returns 0, and every layout drops its bitmap. collages itself
        // stays in place.
        if(bgBitmap != null && !bgBitmap.isRecycled()){
            bgBitmap = null;
        }
        for(IconCollageView view: collageViews){
            view.removeAllViews();
            view.releaseBackground();
        }
        collageViews.clear();

        for(Puzzle puzzle: collages){
            for(ImageLayout layout: puzzle.getLayouts()){
                layout.setImageBitmap(null);
            }
        }
    }

    public static class CollageHolder extends RecyclerView.ViewHolder {
        public CollageHolder(View itemView) {
            super(itemView);
        }
    }

}
