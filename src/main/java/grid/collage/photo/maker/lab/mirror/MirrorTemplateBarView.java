/*
 * Builds a scrolling row of cells once, at construction, from the provider's items: each cell has
 * a 56 dp icon and, when the item asks for it, a caption. A tap highlights that cell through
 * setSelectPos and passes the item's local bitmap and the item itself to templateListener. The
 * first cell starts highlighted.
 */
package grid.collage.photo.maker.lab.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.BaseView;
import com.ads.DensityUtils;
import com.ads.ImageItem;
import com.ads.ItemProvider;
import com.ads.MirrorStickerProvider;

/**
 * The mirror layouts' bar: each template's icon and caption in a row; a tap marks it and hands
 * its image and item to templateListener.
 */
public class MirrorTemplateBarView extends HorizontalScrollView {

    public interface OnTemplateSelectListener {
        void onTemplateSelected(Bitmap bitmap, BaseView item);
    }

    /**
     * Public and read at every tap, so it can be assigned after construction; while it is null, a
     * tap only highlights the cell.
     */
    public OnTemplateSelectListener templateListener;
    private final LinearLayout items;
    private int selectPos;

    public MirrorTemplateBarView(Context context) {
        this(context, new MirrorStickerProvider(context));
    }

    /**
     * Subclasses pass another provider. Every item it returns must be an ImageItem, because a tap
     * casts the item to one.
     */
    protected MirrorTemplateBarView(Context context, ItemProvider provider) {
        super(context);
        items = new LinearLayout(context);
        addView(items);
        int size = DensityUtils.dp2px(context, 56);
        for (int i = 0; i < provider.getCount(); i++) {
            final int pos = i;
            final BaseView item = provider.getItem(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // Each cell gets padding of one eighth of the icon size, which is 7 dp.
            cell.setPadding(size / 8, size / 8, size / 8, size / 8);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(item.getIconBitmap());
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            if (item.getIsShowText()) {
                TextView caption = new TextView(context);
                caption.setText(item.getShowText());
                caption.setTextColor(Color.WHITE);
                cell.addView(caption);
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectPos(pos);
                    if (templateListener != null) {
                        templateListener.onTemplateSelected(((ImageItem) item).getLocalImageBitmap(), item);
                    }
                }
            });
            items.addView(cell);
        }
        setSelectPos(0);
    }

    /** Marks the template at pos as the chosen one. */
    public void setSelectPos(int pos) {
        selectPos = pos;
        // Repaints every cell so that only the one at pos is highlighted. A pos outside 0 to the
        // count minus 1 is still stored but clears every highlight.
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).setBackgroundColor(i == pos ? 0xff54b4ff : Color.TRANSPARENT);
        }
    }

    public int getSelectPos() {
        return selectPos;
    }
}
