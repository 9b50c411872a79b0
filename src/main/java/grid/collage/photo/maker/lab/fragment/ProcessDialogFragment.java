package grid.collage.photo.maker.lab.fragment;

import android.support.v4.app.DialogFragment;

/**
 * The processing dialog TemplateFragmentActivityUtils.dismissProgress removes when one is tracked.
 */
public class ProcessDialogFragment extends DialogFragment {
}
