/*
 * Butter Knife view binding for CollageStickerView. The constructor looks up the sticker tab
 * strip, the icon pager and the cancel layout under a source view and assigns them to the target's
 * fields. It also routes clicks on the store view to the target's goToStore. unbind() reverses all
 * of this and can run only once per binding.
 */
package grid.collage.photo.maker.lab.stickers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import grid.collage.photo.maker.lab.R;

public class CollageStickerView_ViewBinding implements Unbinder {
    private CollageStickerView target;

    /**
     * Kept only so that unbind() can detach the click listener, because the store view has no
     * matching field on the target.
     */
    private View storeView;

    @UiThread
    public CollageStickerView_ViewBinding(CollageStickerView target) {
        // The target is itself the root view, so its own children are searched.
        this(target, target);
    }

    @UiThread
    public CollageStickerView_ViewBinding(final CollageStickerView target, View source) {
        this.target = target;

        View view;
        target.stickerGroup = Utils.findRequiredViewAsType(source, R.id.stickerGroup, "field 'stickerGroup'",
                TabLayout.class);
        target.stickerIcon = Utils.findRequiredViewAsType(source, R.id.stickerIcon, "field 'stickerIcon'",
                ViewPager.class);
        target.rl_cancle = Utils.findRequiredViewAsType(source, R.id.rl_cancle, "field 'rl_cancle'",
                RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.stickerStore, "method 'goToStore'");
        storeView = view;
        // The debouncing listener filters out rapid repeat clicks, so goToStore is not triggered
        // twice by one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToStore();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CollageStickerView target = this.target;
        // A second unbind() fails fast here, because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stickerGroup = null;
        target.stickerIcon = null;
        target.rl_cancle = null;

        storeView.setOnClickListener(null);
        storeView = null;
    }
}
