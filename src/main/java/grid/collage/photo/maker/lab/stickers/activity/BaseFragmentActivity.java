/*
 * Base activity for the sticker screens. onCreate makes the window full-screen and title-less,
 * then calls the setupDefaults hook. The class also manages one loading dialog through
 * showLoadDialog and dismissLoadDialog, and both of these swallow any exception. The back key goes
 * through exitActivity, which finishes by default and can be overridden.
 */
package grid.collage.photo.maker.lab.stickers.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.fragment.LoadDialogFragment;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Holds the one loading dialog currently tracked, or null when none is shown; both show and
     * dismiss reset it.
     */
    protected LoadDialogFragment loadDialog;
    private int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so subclasses must
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupDefaults();
    }

    public void showLoadDialog() {
        try {
            // Removes an earlier dialog first, so that repeated calls never stack two dialogs.
            if (loadDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(loadDialog);
                ft.addToBackStack(null);
                ft.commit();
                loadDialog = null;
            }
            loadDialog = new LoadDialogFragment();
            Bundle args = new Bundle();
            // The processing message is passed to the dialog as the "text" argument.
            args.putString("text", getResources().getString(R.string.dlg_processing));
            loadDialog.setArguments(args);
            loadDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    public void dismissLoadDialog() {

        try {
            if (loadDialog != null) {
                // dismissAllowingStateLoss still dismisses the dialog after the activity has saved
                // its state, where a plain dismiss would throw.
                loadDialog.dismissAllowingStateLoss();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (loadDialog != null) {
                    ft.remove(loadDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                loadDialog = null;
            }
        } catch (Exception e) {
        }

    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning false for every key leaves the event unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            exitActivity();
        return false;
    }

    /**
     * Reached from the back key; subclasses can override it to change what back does.
     */
    public void exitActivity() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hook called at the end of onCreate, after the window flags are set.
     */
    public void setupDefaults() {
        for (int i = 0; i < 2; i++) ;
    }

}
