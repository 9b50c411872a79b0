/*
 * Shows a title-less dialog fragment whose ZLoadingTextView displays the string passed in the
 * "text" argument.
 */
package grid.collage.photo.maker.lab.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.dialog.ZLoadingTextView;

/**
 * The loading dialog of the base screens: types out the argument "text" while the work runs.
 */
public class LoadDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, which is why it comes first
        // in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The next statement needs the arguments to be set with "text" and load_text to be a
        // ZLoadingTextView, or it throws.
        View view = inflater.inflate(R.layout.collage_dialog_load, container, false);
        ((ZLoadingTextView) view.findViewById(R.id.load_text)).setText(getArguments().getString("text"));
        return view;
    }
}
