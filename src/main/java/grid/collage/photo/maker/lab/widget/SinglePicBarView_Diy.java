/*
 * A smaller single-picture tool bar with hide, adjust, flip, mirror and crop buttons. It reports
 * through the same SinglePicAction values and SinglePicListener type as SinglePicBarView, so one
 * listener can drive either bar. The wide-screen layout switch matches that bar, but no scroll
 * hint is played. bindViews fills the button fields and sets the typeface before the click
 * listeners are attached.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.ButtonFeedback;
import com.ads.DensityUtils;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;

public class SinglePicBarView_Diy extends RelativeLayout {

    private HorizontalScrollView scrollView;
    private SinglePicBarView.SinglePicListener listener;
    private View adjustButton, cropButton, hideButton;

    public SinglePicBarView_Diy(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_singlediy_image, this, true);
        // Uses the same 540 dp threshold as SinglePicBarView: wider screens stretch the row to
        // screen width, and narrower ones keep scrollView.
        if (DensityUtils.getScreenWidthDp(getContext()) > 540) {
            View root = findViewById(R.id.single_pic_layout);
            LayoutParams layoutParams = new LayoutParams(DensityUtils.getScreenWidth(getContext()), LayoutParams.MATCH_PARENT);
            root.setLayoutParams(layoutParams);
            root.setMinimumWidth(DensityUtils.getScreenWidth(getContext()));
        } else {
            scrollView = findViewById(R.id.single_pic_scroll);
        }

        bindViews();

        // Hide reports BREAK and adjust reports FILTER. Flip and mirror are looked up by id below
        // because no field holds them.
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicBarView.SinglePicAction.BREAK);
                }
            }
        });

        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicBarView.SinglePicAction.FILTER);
                }
            }
        });

        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicBarView.SinglePicAction.FLIP);
                }
            }
        });

        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction(SinglePicBarView.SinglePicAction.MIRROR);
                }
            }
        });

        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAction(SinglePicBarView.SinglePicAction.CROP);
                }
            }
        });

    }

    public void setSinglePicListener(SinglePicBarView.SinglePicListener listener) {
        this.listener = listener;
    }

    private void bindViews() {
        hideButton = findViewById(R.id.btn_hide);
        adjustButton = findViewById(R.id.btn_adjust);
        cropButton = findViewById(R.id.btn_crop);
        ButtonFeedback.attach(adjustButton);
        ButtonFeedback.attach(cropButton);
        ButtonFeedback.attach(hideButton);
        applyTypeface(this);
    }

    /**
     * Walks the tree depth first like SinglePicBarView.applyTypeface, but only sets the typeface;
     * line count and ellipsis stay as the layout defines them.
     */
    public void applyTypeface(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView)v;
            t.setTypeface(BaseApplication.defaultTypeface);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View x = ((ViewGroup) v).getChildAt(i);
                if (x instanceof TextView) {
                    TextView t = (TextView)x;
                    t.setTypeface(BaseApplication.defaultTypeface);
                } else if (x instanceof ViewGroup) {
                    applyTypeface(x);
                }
            }
        }
    }

    /**
     * Only the icon's selected state changes. A click on mirror just reports MIRROR, so the caller
     * must call this to update the look.
     */
    public void setMirrorSelected(boolean select) {
        findViewById(R.id.img_mirror).setSelected(select);
    }

    public void setFlipSelected(boolean select) {
        findViewById(R.id.img_flip).setSelected(select);
    }
}
