package grid.collage.photo.maker.lab.adjustmodle.adjust;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.common.ApplyTo;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.view.SeekBarView;

/**
 * Adjustment bar with a value label, a centred title, a seek bar and cancel/confirm buttons. It
 * has only the one-argument constructor, so it can be created from code but not inflated from XML.
 */
public class AdjustBarLayoutFor200 extends FrameLayout {
    private TextView centertv;
    private TextView txtProgress;
    private SeekBarView myseekbar;
    private FrameLayout btn_adjust_cancel;
    private FrameLayout btn_adjust_enter;

    public AdjustBarLayoutFor200(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.collage_layout_2baiadjust, this, true);

        txtProgress = findViewById(R.id.txtProgress);
        txtProgress.setTypeface(ApplyTo.typeface);

        centertv = findViewById(R.id.centertv);
        centertv.setTypeface(ApplyTo.typeface);
        LinearLayout linearLayout = findViewById(R.id.root_layout);

        myseekbar = findViewById(R.id.myseekbar);
        btn_adjust_cancel = findViewById(R.id.btn_adjust_cancel);
        btn_adjust_enter = findViewById(R.id.btn_adjust_enter);
        // The ripple background is set only on API 21 and above; older devices keep whatever
        // background the layout gives the two buttons.
        if (Build.VERSION.SDK_INT >= 21) {
            btn_adjust_enter.setBackgroundResource(R.drawable.ripple_bg);
            btn_adjust_cancel.setBackgroundResource(R.drawable.ripple_bg);

        }


    }


    public void setCentertv(String Text) {
        centertv.setText(Text);
    }

    public void setBtn_adjust_cancel(OnClickListener onClickListener) {
        btn_adjust_cancel.setOnClickListener(onClickListener);
    }

    public void setBtn_adjust_enter(OnClickListener onClickListener) {
        btn_adjust_enter.setOnClickListener(onClickListener);
    }

    public void setAdjust_seek_bar(SeekBarView.OnSeekListener onProgressChangeListener) {
        myseekbar.setOnProgressChangeListener(onProgressChangeListener);
    }

    /**
     * This passes the value straight to the seek bar, without the max check that setProgress
     * applies.
     */
    public void setAdjust_seek_barProgress(int progress) {
        myseekbar.setProgress(progress);
    }

    /**
     * Shows the raw integer, e.g. 35 becomes "35", with no sign or percent added.
     */
    public void updateProgressText(int value) {
        txtProgress.setText("" + value);
    }

    public void setProgress(int progress) {
        // A value above the seek bar's max is ignored, not clamped, so the bar keeps its previous
        // position.
        if (progress <= myseekbar.getmax()) {
            myseekbar.setProgress(progress);
        }
    }

    public void setRightdian(boolean isRight) {
        if (isRight) {
            myseekbar.setRightDot(true);
        } else {
            myseekbar.setRightDot(false);
        }
    }
}
