/*
 * Shows a preview tile: a background bitmap with a centered square container on top, and addView
 * and removeAllViews are redirected into that container. Touches never reach the children; the
 * whole tile acts as one click target that fires when the finger lifts.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.DensityUtils;

import grid.collage.photo.maker.lab.R;

public class SampleCollageView extends RelativeLayout {

    private OnClickListener clickListener;
    private RelativeLayout container;

    public SampleCollageView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The listener is only stored, not passed to super, so dispatchTouchEvent calls it instead of
     * the normal View click handling.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    private ImageView bgImage;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_sample_item, this, true);
        bgImage = findViewById(R.id.bg_image);
        container = findViewById(R.id.conteneur);
        // The image and the container are both squares one eighth narrower than the screen. On a
        // 1080 px wide screen each side is 1080 - 1080/8 = 1080 - 135 = 945 px.
        LayoutParams lp = new LayoutParams(DensityUtils.getScreenWidth(getContext()) - DensityUtils.getScreenWidth(getContext()) / 8, DensityUtils.getScreenWidth(getContext()) - DensityUtils.getScreenWidth(getContext()) / 8);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bgImage.setLayoutParams(lp);

        LayoutParams lp2 = new LayoutParams(DensityUtils.getScreenWidth(getContext()) - DensityUtils.getScreenWidth(getContext()) / 8, DensityUtils.getScreenWidth(getContext()) - DensityUtils.getScreenWidth(getContext()) / 8);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(lp2);
    }

    /**
     * Returns true for every event without calling super, so children see no touches. On ACTION_UP
     * the stored listener is called with a null view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            clickListener.onClick(null);
            return true;
        }
        return true;
    }

    /**
     * Children go into the container rather than this layout; until the container is found the
     * call does nothing.
     */
    @Override
    public void addView(View child) {
        if (container != null) {
            container.addView(child);
        }
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);
    }

    /**
     * Clears only the container; the background image and the inflated frame stay.
     */
    @Override
    public void removeAllViews() {
        if (container != null) {
            container.removeAllViews();
        }
    }
}
