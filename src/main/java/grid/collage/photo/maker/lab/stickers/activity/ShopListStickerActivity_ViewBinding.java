/*
 * Butter Knife view binding for ShopListStickerActivity. The binding searches the activity's decor
 * view and fills its list, progress bar, banner carousel and indicator fields. It also routes
 * clicks on the back and share views to backBtnClick and shareBtnClick. unbind() clears those
 * fields and detaches both listeners, and a second call throws.
 */
package grid.collage.photo.maker.lab.stickers.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.leochuan.AutoPlayRecyclerView;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.viewpagerindicator.SimpleLineIndicator;

public class ShopListStickerActivity_ViewBinding implements Unbinder {
    private ShopListStickerActivity target;

    /**
     * Kept only so that unbind() can detach the listeners, because neither view has a field on the
     * target.
     */
    private View backView;
    private View shareView;

    @UiThread
    public ShopListStickerActivity_ViewBinding(ShopListStickerActivity target) {
        // The activity's decor view is the search root, so every view from its content layout can
        // be found.
        this(target, target.getWindow()
                .getDecorView());
    }

    @UiThread
    public ShopListStickerActivity_ViewBinding(final ShopListStickerActivity target,
            View source) {
        this.target = target;

        View view;
        // Each required lookup fails with the quoted field name when the id is absent or has a
        // different type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'",
                RecyclerView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressbar'",
                ProgressBar.class);
        target.stickr_topbanner = Utils.findRequiredViewAsType(source, R.id.stickr_topbanner, "field 'stickr_topbanner'",
                AutoPlayRecyclerView.class);
        target.stickr_indicator = Utils.findRequiredViewAsType(source, R.id.stickr_indicator, "field 'stickr_indicator'",
                SimpleLineIndicator.class);
        // Clicks pass through a debouncing listener, so rapid repeat taps do not call finish or
        // open the share sheet twice.
        view = Utils.findRequiredView(source, R.id.rl_back, "method 'backBtnClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share, "method 'shareBtnClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopListStickerActivity target = this.target;
        // Clearing target before anything else makes any later unbind() throw instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.progressbar = null;
        target.stickr_topbanner = null;
        target.stickr_indicator = null;

        // The listeners are removed before the references are dropped, so the views no longer hold
        // the activity through the captured target.
        backView.setOnClickListener(null);
        backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
