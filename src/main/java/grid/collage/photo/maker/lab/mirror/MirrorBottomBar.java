/*
 * Builds a scrolling row of seven padded text items, one for each LABELS entry, and wires each one
 * to the shared listener with its own index. Each item captures its index, so positions follow
 * LABELS order: 0 is the mirror tool and 6 is the brush.
 */
package grid.collage.photo.maker.lab.mirror;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.DensityUtils;
import com.ads.OnRecyclerItemClickListener;

import grid.collage.photo.maker.lab.R;

/**
 * The mirror screen's tool bar: one item a tool, each holding the tool's name in a TextView, told
 * to the listener with its position when tapped or long-pressed.
 */
public class MirrorBottomBar extends HorizontalScrollView {

    private static final int[] LABELS = {R.string.bottom_14mirror, R.string.bottom_15Shape, R.string.bottom_8filter,
            R.string.bottom_4background, R.string.bottom_5sticker, R.string.bottom_6font, R.string.bottom_9brush};
    /**
     * Read at every tap, so it may be set at any time; taps made before it is set do nothing.
     */
    private OnRecyclerItemClickListener listener;

    public MirrorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout items = new LinearLayout(context);
        addView(items);
        // 14 dp of padding on every side of each item, converted to pixels once for all of them.
        int pad = DensityUtils.dp2px(context, 14);
        for (int i = 0; i < LABELS.length; i++) {
            final int pos = i;
            LinearLayout item = new LinearLayout(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setTextColor(Color.WHITE);
            item.addView(label);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, pos);
                    }
                }
            });
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, pos);
                    }
                    // Returning true consumes the long press, so the item does not also report a
                    // click for it.
                    return true;
                }
            });
            items.addView(item);
        }
    }

    public void setItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }
}
