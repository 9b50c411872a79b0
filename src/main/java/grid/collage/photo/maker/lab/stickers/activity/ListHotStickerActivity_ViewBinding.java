/*
 * Butter Knife view binding for ListHotStickerActivity. The binding searches the activity's decor
 * view and fills its progress bar, banner, name, download label and grid fields. It routes clicks
 * on the download, back and share views to the matching methods. unbind() clears the fields and
 * detaches the listeners, and it can run only once.
 */
package grid.collage.photo.maker.lab.stickers.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


import grid.collage.photo.maker.lab.R;

public class ListHotStickerActivity_ViewBinding implements Unbinder {
    private ListHotStickerActivity target;

    /**
     * Kept so that unbind() can detach each listener; download also has a field on the target,
     * while back and share do not.
     */
    private View downloadView;
    private View backView;
    private View shareView;

    @UiThread
    public ListHotStickerActivity_ViewBinding(ListHotStickerActivity target) {
        // The decor view is the window's root, so every view set by setContentView lies under it.
        this(target, target.getWindow()
                .getDecorView());
    }

    @UiThread
    public ListHotStickerActivity_ViewBinding(final ListHotStickerActivity target, View source) {
        this.target = target;

        View view;
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.material_progress, "field 'progressBar'",
                ProgressBar.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // The download view is both a field and a click target, so it is found once as a View and
        // then cast to TextView for the field.
        view = Utils.findRequiredView(source, R.id.download, "field 'download' and method 'download'");
        target.download = Utils.castView(view, R.id.download, "field 'download'", TextView.class);
        downloadView = view;
        // The debouncing listener filters out rapid repeat clicks, so one quick double tap does
        // not start two downloads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.download();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'",
                RecyclerView.class);
        // The back and share views are looked up only to attach listeners, because no field on the
        // target holds them.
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
        ListHotStickerActivity target = this.target;
        // Clearing target first makes any later unbind() throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.banner = null;
        target.name = null;
        target.download = null;
        target.recyclerView = null;

        // Detaches the listeners so that they no longer reach the activity through the captured
        // target.
        downloadView.setOnClickListener(null);
        downloadView = null;
        backView.setOnClickListener(null);
        backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
