/*
 * Checks that QualityLayout marks the output size stored in SettingsHelper under OUTSIZE by
 * checking the matching radio button, and that tapping a size label stores that size. Each new
 * QualityLayout reads the stored value, so the last step builds a fresh one to show the tap was
 * saved.
 */
package grid.collage.photo.maker.lab.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.RadioButton;

import com.ads.SettingsHelper;
import com.ads.common.OutputSizeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import grid.collage.photo.maker.lab.R;

@RunWith(RobolectricTestRunner.class)
public class QualityLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheStoredSizeAndStoresTheTappedOne() {
        // BaseApplication stored the default at start-up: the panel shows it as auto.
        assertEquals(OutputSizeConfig.autoSize, SettingsHelper.getString(context, SettingsHelper.SettingKeys.OUTSIZE, ""));
        assertTrue(((RadioButton) new QualityLayout(context).findViewById(R.id.radio_auto)).isChecked());

        SettingsHelper.putString(context, SettingsHelper.SettingKeys.OUTSIZE, OutputSizeConfig.middleSize);
        QualityLayout layout = new QualityLayout(context);
        assertTrue(((RadioButton) layout.findViewById(R.id.radio_middle)).isChecked());

        // Tapping the hightv label, not the radio button itself, checks radio_large and stores
        // largeSize.
        layout.findViewById(R.id.hightv).performClick();

        assertTrue(((RadioButton) layout.findViewById(R.id.radio_large)).isChecked());
        assertEquals(OutputSizeConfig.largeSize, SettingsHelper.getString(context, SettingsHelper.SettingKeys.OUTSIZE, ""));
        assertTrue(((RadioButton) new QualityLayout(context).findViewById(R.id.radio_large)).isChecked());
    }
}
