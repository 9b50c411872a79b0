/*
 * Builds a slider bar with a title, a value label, a seek bar, and cancel and confirm buttons, all
 * inflated from one layout into this frame. Callers wire behaviour through the setters. The click
 * listeners go to the two buttons and the seek listener goes to the seek bar. The value label
 * changes only when the caller reports a number through updateProgressText.
 */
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

public class AdjustBarLayoutFor200 extends FrameLayout {
    private TextView titleText;
    private TextView txtProgress;
    private SeekBarView seekBar;
    private FrameLayout cancelButton;
    private FrameLayout confirmButton;

    public AdjustBarLayoutFor200(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        // Inflates with attachToRoot true, so the layout's views become children of this frame and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.collage_layout_2baiadjust, this, true);

        txtProgress = findViewById(R.id.txtProgress);
        txtProgress.setTypeface(ApplyTo.typeface);

        titleText = findViewById(R.id.centertv);
        titleText.setTypeface(ApplyTo.typeface);
        LinearLayout linearLayout = findViewById(R.id.root_layout);

        seekBar = findViewById(R.id.myseekbar);
        cancelButton = findViewById(R.id.btn_adjust_cancel);
        confirmButton = findViewById(R.id.btn_adjust_enter);
        // Ripple backgrounds are set only on API 21 and up; older devices keep whatever background
        // the layout gives the two buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            confirmButton.setBackgroundResource(R.drawable.ripple_bg);
            cancelButton.setBackgroundResource(R.drawable.ripple_bg);

        }


    }


    public void setTitle(String text) {
        titleText.setText(text);
    }

    public void setCancelListener(OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }

    public void setConfirmListener(OnClickListener onClickListener) {
        confirmButton.setOnClickListener(onClickListener);
    }

    public void setSeekListener(SeekBarView.OnSeekListener onProgressChangeListener) {
        seekBar.setOnProgressChangeListener(onProgressChangeListener);
    }

    /**
     * Passes any value straight to the seek bar, unlike setProgress, which checks the upper limit
     * first.
     */
    public void setSeekProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Shows the number as decimal text, e.g. 42 becomes "42"; the seek bar itself is not moved.
     */
    public void updateProgressText(int value) {
        txtProgress.setText("" + value);
    }

    public void setProgress(int progress) {
        // Values above the seek bar's maximum are ignored and the current position stays; e.g.
        // with a maximum of 100, 150 does nothing while 100 is applied. No lower bound is checked.
        if (progress <= seekBar.getMaxValue()) {
            seekBar.setProgress(progress);
        }
    }

    public void setRightDot(boolean isRight) {
        if (isRight) {
            seekBar.setRightDot(true);
        } else {
            seekBar.setRightDot(false);
        }
    }
}
