/*
 * Binds ReflectionTPActivity's views and clicks in the Butter Knife way. The constructor looks up
 * each required view by id under the given root, stores it in the activity's fields, and wires
 * four buttons to activity methods through debounced listeners. unbind reverses this by nulling
 * the fields and clearing the listeners, and it may be called only once.
 */
package grid.collage.photo.maker.lab.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.mirror.MirrorBottomBar;
import grid.collage.photo.maker.lab.mirror.view.MirrorView;

public class ReflectionTPActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a second unbind finds null and throws.
   */
  private ReflectionTPActivity target;

  /**
   * The four clickable views are kept so unbind can detach their listeners.
   */
  private View viewBtnBack;

  private View viewBtnShare;

  private View viewBottomSure;

  private View viewBottomCancel;

  @UiThread
  public ReflectionTPActivity_ViewBinding(ReflectionTPActivity target) {
    // The single-argument form uses the activity's window decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReflectionTPActivity_ViewBinding(final ReflectionTPActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.bottom_bar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'bottom_bar'", MirrorBottomBar.class);
    target.mMirrorOperationView = Utils.findRequiredViewAsType(source, R.id.mirror_operation, "field 'mMirrorOperationView'", MirrorView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.square_top_bar = Utils.findRequiredViewAsType(source, R.id.square_top_bar, "field 'square_top_bar'", FrameLayout.class);
    target.bottom_parent = Utils.findRequiredViewAsType(source, R.id.bottom_parent, "field 'bottom_parent'", FrameLayout.class);
    target.bottom_menu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'bottom_menu'", LinearLayout.class);
    target.menu_parent = Utils.findRequiredViewAsType(source, R.id.menu_parent, "field 'menu_parent'", FrameLayout.class);
    target.bottom_title = Utils.findRequiredViewAsType(source, R.id.bottom_title, "field 'bottom_title'", TextView.class);
    target.mirror_ll = Utils.findRequiredViewAsType(source, R.id.mirror_ll, "field 'mirror_ll'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'backBtnClick'");
    viewBtnBack = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its posted
    // reset runs on the main thread, so a quick double tap calls backBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'shareBtnClick'");
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sure, "method 'BtnSure'");
    viewBottomSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.BtnSure();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_cancel, "method 'BtnCancel'");
    viewBottomCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.BtnCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReflectionTPActivity target = this.target;
    // Stops a second unbind from running on an already-cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottom_bar = null;
    target.mMirrorOperationView = null;
    target.rootLayout = null;
    target.square_top_bar = null;
    target.bottom_parent = null;
    target.bottom_menu = null;
    target.menu_parent = null;
    target.bottom_title = null;
    target.mirror_ll = null;

    // Detaching the listeners drops the anonymous classes' references to target.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewBottomSure.setOnClickListener(null);
    viewBottomSure = null;
    viewBottomCancel.setOnClickListener(null);
    viewBottomCancel = null;
  }
}
