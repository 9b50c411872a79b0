/*
 * Shows a settings screen as a list of four rows and turns taps on the first three into a feedback
 * email, an app share sheet, or the privacy policy page in a browser. onCreate inflates the
 * layout, wires the back arrow, fills the RecyclerView from buildSettingItems, and shrinks the
 * text panel only on small screens. onStart then sets the title's font and text each time the
 * screen becomes visible. The back arrow and the hardware back key both go through closeActivity,
 * which finishes the activity.
 */
package grid.collage.photo.maker.lab.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.AppPackages;
import com.ads.ScreenConfig;
import com.ads.SettingItem;
import com.ads.OnItemClickListener;
import com.ads.ShareUtils;
import com.ads.DensityUtils;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.widget.QualityLayout;
import grid.collage.photo.maker.lab.widget.adapters.SettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetingSZActivity extends TemplateFragmentActivityUtils {
    private static EditText editText;
    public static String privacyPolicyUrl = "https://docs.example/privacy-policy";
    int defaultValue = -111;
    Handler handler = new Handler();
    View rootView;
    private String filepath;
    private QualityLayout qualityLayout;

    @SuppressLint({"HandlerLeak"})
    private Handler tickHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SetingSZActivity.this.tickHandler.sendEmptyMessageDelayed(msg.what + 1, 100);
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_setting);
        setupBackButton();
        setupRecycler();
        if (ScreenConfig.isSmallScreen()) {
            resizeTextLayout();
        }
    }

    private void setupRecycler() {
        RecyclerView rcv = findViewById(R.id.setting_rcy);
        String name = AppPackages.getAppName(getPackageName());
        // The path is the external storage root joined with the app name looked up from this
        // package, for example the root followed by "/" and that name.
        this.filepath = Environment.getExternalStorageDirectory().getPath() + "/" + name;
        // The adapter gets the rows in list order, so the order of buildSettingItems is the order
        // shown on screen.
        SettingAdapter adapter = new SettingAdapter(this, buildSettingItems());
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setItemAnimator(new DefaultItemAnimator());
        rcv.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Cases 1 to 3 match the ids given to the first three rows in buildSettingItems;
                // any other value, such as the version row's id 7, falls to default and does
                // nothing.
                switch (pos) {
                    case 1:
                        ShareUtils.sendEmail(SetingSZActivity.this, new String[]{"feedback@app.example"}, SetingSZActivity.this.getResources().getString(R.string.app_name) + "  feedback", "open with", null);
                        return;
                    case 2:
                        ShareUtils.shareApp(SetingSZActivity.this, "Share With");
                        return;
                    case 3:
                        Uri uri = Uri.parse(SetingSZActivity.privacyPolicyUrl);
                        // The action string is the standard view action, so any app that handles
                        // the URL, usually a browser, can open it.
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        // Passing this package as the browser's application id lets a browser
                        // reuse one tab for links opened from this app instead of opening a new
                        // tab each time.
                        intent.putExtra("com.android.browser.application_id", SetingSZActivity.this.getPackageName());
                        try {
                            SetingSZActivity.this.startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(SetingSZActivity.this, "please install any browser !", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }

    public void onStart() {
        super.onStart();
        TextView title = findViewById(R.id.title_setting);
        // This runs on every start, not only the first, so the font and text are applied again
        // each time the screen returns to view.
        title.setTypeface(BaseApplication.defaultTypeface);
        title.setText(R.string.settingtext);
    }

    /**
     * Each row is built from an id, a string, an icon and a flag; only the version row sets the
     * flag to true.
     */
    private List<SettingItem> buildSettingItems() {
        SettingItem item;
        List<SettingItem> items = new ArrayList<>();
        item = new SettingItem(1, R.string.settingfeebback, R.drawable.collage_img_setting_facebook, false);
        items.add(item);
        item = new SettingItem(2, R.string.rate_share_right, R.drawable.collage_img_setting_share, false);
        items.add(item);
        item = new SettingItem(3, R.string.settingprivatep, R.drawable.collage_img_setting_priva, false);
        items.add(item);
        item = new SettingItem(7, R.string.settingversion, R.drawable.collage_img_setting_version, true);
        items.add(item);
        return items;
    }

    private void setupBackButton() {
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetingSZActivity.this.closeActivity();
            }
        });
    }

    private void resizeTextLayout() {
        View view = findViewById(R.id.txt_layout);
        // The cast needs the view's parent to be a FrameLayout; any other parent makes it throw a
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Sizes are given in dp and converted to pixels, so 270 by 380 dp covers the same physical
        // area on every screen density.
        params.width = DensityUtils.dp2px(this, 270.0F);
        params.height = DensityUtils.dp2px(this, 380.0F);
        view.setLayoutParams(params);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        closeActivity();
        // The activity is already finishing at this point, and false is returned rather than
        // passing the back key on to the default handling.
        return false;
    }

    private void closeActivity() {
        finish();
    }


    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }


}
