/*
 * Builds two 0..100 SeekBars in code, one above the other: the first for spacing, the second for
 * corner radius. Each bar writes its latest progress into a static field on every change,
 * including changes set in code, so the last values outlive the view and are shared by every
 * instance. The listener hears only moves made by the user, plus the release of the spacing bar.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Two sliders for the collage: the spacing between cells and their corner radius. The last values
 * are kept in the statics.
 */
public class AdjustBarView extends LinearLayout {
    /**
     * The spacing bar's latest progress, written on every change. It is static, so all instances
     * share one value.
     */
    public static int seekBarProgress;
    public static int seekRoundProgress;
    private final SeekBar paddingBar;
    private final SeekBar roundBar;
    private ProgressListener listener;

    public AdjustBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#222222"));
        paddingBar = new SeekBar(context);
        paddingBar.setMax(100);
        roundBar = new SeekBar(context);
        roundBar.setMax(100);
        addView(paddingBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(roundBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        paddingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored before the fromUser check, so setPaddingProgress also updates the static
                // field without calling the listener.
                seekBarProgress = progress;
                if (fromUser && listener != null) {
                    listener.onPaddingChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Reports the final spacing when the finger lifts. The radius bar has no such
                    // callback.
                    listener.onPaddingFinished(seekBar.getProgress());
                }
            }
        });
        roundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updated on every change, as with the spacing bar. Only moves made by the user
                // reach onRoundChanged.
                seekRoundProgress = progress;
                if (fromUser && listener != null) {
                    listener.onRoundChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setAdjustBarProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setPaddingProgress(int progress) {
        // Goes through the change callback above, so the static field is updated but the listener
        // is not called.
        paddingBar.setProgress(progress);
    }

    public void setRoundProgress(int progress) {
        roundBar.setProgress(progress);
    }

    public interface ProgressListener {
        void onPaddingChanged(int value);

        void onPaddingFinished(int value);

        void onRoundChanged(int value);
    }
}
