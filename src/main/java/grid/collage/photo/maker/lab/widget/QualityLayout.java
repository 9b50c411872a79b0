/*
 * Shows a titled group of output-size options and keeps it in step with the stored OUTSIZE
 * setting. On construction it inflates its layout, gives three radios a sized selector icon,
 * checks the radio matching the stored size string and sets the shared
 * OutputSizeConfig.currentOutput to the matching output. A check-change listener maps each checked
 * id to large, middle or auto and writes the size string and its int value through SettingsHelper.
 * That listener is attached only after the restore. setOnClickListener passes the caller's
 * listener to the container and to each option.
 */
package grid.collage.photo.maker.lab.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.util.EventTracker;
import com.ads.SettingsHelper;
import com.ads.common.OutputSizeConfig;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;

public class QualityLayout extends FrameLayout {
    /**
     * The large, middle and auto radios get the selector icon and are restored from settings. The
     * change listener treats highTvRadio, regularTvRadio and autoTvRadio as the same choice as one
     * of those three.
     */
    private RadioButton largeRadio;
    private RadioButton middleRadio;
    private RadioButton regularTvRadio;
    private RadioButton highTvRadio;
    private RadioButton autoRadio;
    private RadioButton autoTvRadio;
    private Context mContext;
    /**
     * Chains to the three-argument constructor, which already runs initViews; mContext is assigned
     * only on this path.
     */
    public QualityLayout(@NonNull Context context) {
        this(context, null);
        this.mContext = context;
    }

    public QualityLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so each instance inflates its layout and attaches the
     * listener exactly once.
     */
    public QualityLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates into this view and restores the stored size as the checked radio. It sets
     * OutputSizeConfig.currentOutput to match that size, then writes the choice back to settings on
     * every checked-item change.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_layout_cdsality, this, true);
        RadioGroup group = findViewById(R.id.group);
        middleRadio = findViewById(R.id.radio_middle);
        largeRadio = findViewById(R.id.radio_large);
        autoRadio = findViewById(R.id.radio_auto);
        highTvRadio = findViewById(R.id.hightv);
        regularTvRadio = findViewById(R.id.regulartv);
        autoTvRadio = findViewById(R.id.autotv);
        // Each radio gets its own Drawable instance, sized to a square of the size18 dimension.
        // setCompoundDrawables draws with the bounds already set, so without setBounds the icon
        // would have no size.
        Drawable tDrawable = getResources().getDrawable(R.drawable.selector_radio);
        tDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
        Drawable mDrawable = getResources().getDrawable(R.drawable.selector_radio);
        mDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
        largeRadio.setCompoundDrawables(tDrawable, null, null, null);
        middleRadio.setCompoundDrawables(mDrawable, null, null, null);

        Drawable aDrawable = getResources().getDrawable(R.drawable.selector_radio);
        aDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.size18), (int) getResources().getDimension(R.dimen.size18));
        autoRadio.setCompoundDrawables(aDrawable, null, null, null);
        // The stored string is compared to middleSize first, then to largeSize, and any other
        // value checks auto. The radio is checked before the listener is attached, so restoring
        // does not write the setting back. currentOutput is static, so building this view resets
        // it for every reader.
        if (SettingsHelper.getString(getContext(), SettingsHelper.SettingKeys.OUTSIZE, "").equals(OutputSizeConfig.middleSize)) {
            middleRadio.setChecked(true);
            OutputSizeConfig.currentOutput = OutputSizeConfig.middleOutput;
        } else if (SettingsHelper.getString(getContext(), SettingsHelper.SettingKeys.OUTSIZE, "").equals(OutputSizeConfig.largeSize)) {
            largeRadio.setChecked(true);
            OutputSizeConfig.currentOutput = OutputSizeConfig.largeOutput;
        } else {
            autoRadio.setChecked(true);
            OutputSizeConfig.currentOutput = OutputSizeConfig.autoOutput;
        }
        TextView textView = findViewById(R.id.title);
        textView.setTypeface(BaseApplication.defaultTypeface);
        textView.getPaint().setFakeBoldText(true);
        middleRadio.setTypeface(BaseApplication.defaultTypeface);
        largeRadio.setTypeface(BaseApplication.defaultTypeface);
        highTvRadio.setTypeface(BaseApplication.defaultTypeface);
        regularTvRadio.setTypeface(BaseApplication.defaultTypeface);
        autoRadio.setTypeface(BaseApplication.defaultTypeface);
        autoTvRadio.setTypeface(BaseApplication.defaultTypeface);
        // Only settings are written here: the OUTSIZE string and the OUTSIZE_INT value.
        // OutputSizeConfig.currentOutput keeps the value initViews gave it.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each Tv id falls into the same branch as its radio, and the branch checks that
                // radio. For example, checking hightv stores largeSize and largeSizeValue and
                // checks largeRadio.
                if (checkedId == largeRadio.getId() || checkedId == highTvRadio.getId()) {
                    largeRadio.setChecked(true);
                    SettingsHelper.putString(getContext(), SettingsHelper.SettingKeys.OUTSIZE, OutputSizeConfig.largeSize);
                    SettingsHelper.putInt(getContext(), SettingsHelper.SettingKeys.OUTSIZE_INT, OutputSizeConfig.largeSizeValue);
                } else if (checkedId == middleRadio.getId() || checkedId == regularTvRadio.getId()) {
                    middleRadio.setChecked(true);
                    SettingsHelper.putString(getContext(), SettingsHelper.SettingKeys.OUTSIZE, OutputSizeConfig.middleSize);
                    SettingsHelper.putInt(getContext(), SettingsHelper.SettingKeys.OUTSIZE_INT, OutputSizeConfig.middleSizeValue);
                } else if (checkedId == autoRadio.getId() || checkedId == autoTvRadio.getId()) {
                    autoRadio.setChecked(true);
                    // The int stored for auto comes from OutputSizeConfig.outSizeInt.
                    SettingsHelper.putString(getContext(), SettingsHelper.SettingKeys.OUTSIZE, OutputSizeConfig.autoSize);
                    SettingsHelper.putInt(getContext(), SettingsHelper.SettingKeys.OUTSIZE_INT, OutputSizeConfig.outSizeInt);
                }
            }
        });
        LinearLayout container = findViewById(R.id.content);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
    }

    /**
     * A radio is clickable and handles its own taps, so a listener set only on this container
     * would not hear them; the same listener therefore goes to all six options too. It is separate
     * from the check-change listener, which still records the choice.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.radio_middle).setOnClickListener(l);
        findViewById(R.id.radio_large).setOnClickListener(l);
        findViewById(R.id.hightv).setOnClickListener(l);
        findViewById(R.id.regulartv).setOnClickListener(l);
        findViewById(R.id.radio_auto).setOnClickListener(l);
        findViewById(R.id.autotv).setOnClickListener(l);
    }

    /**
     * Sends the size to EventTracker as a photo_size event under the key size; it writes nothing
     * to settings.
     */
    private void saveSize(String size) {
        EventTracker.logEvent(getContext(), "photo_size", "size", size);
    }

    private int getSize() {
        return 0;
    }
}
