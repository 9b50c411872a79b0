/*
 * Gates an unlock behind a rewarded video ad and then routes to the next step. onCreate reads
 * which extra arrived and sets at most one request flag, then requestAd loads the ad and shows it
 * once it arrives. If no ad has arrived after one second, a no-ad popup is shown instead. Closing
 * the ad, the popup's close button, or back while the popup exists all end in routeAndFinish,
 * which opens the sticker or brush screen with the type, or sets a result that depends on whether
 * the reward was earned.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import android.app.Activity;

import com.ads.AdHandle;
import com.ads.AdManager;
import com.ads.VideoAdHandle;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import grid.collage.photo.maker.lab.R;

public class ToloadUtilsActivity extends Activity {
    private static final String LOG_TAG = "ToloadUtilsActivity";

    public static final String KEY_BG = "bgkey";
    public static final String KEY_STICKER = "stickerkey";
    public static final String KEY_BRUSH_STICKER = "brush_stickerkey";
    public static final String KEY_SHOP = "shop";
    View loadingView;
    private View progressBar;
    private TextView loadingText;
    PopupWindow adPopup;
    String stickerValue, brushStickerValue, shopValue;
    boolean brushRequested = false, stickerRequested = false, bgRequested = false;

    private boolean adLoaded = false;
    private boolean rewarded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageshsk);
        progressBar=findViewById(R.id.proll);
        stickerValue = getIntent().getStringExtra(KEY_STICKER);
        loadingText = findViewById(R.id.loading_ad_tv);
        loadingText.setText(R.string.loading_ad);
        brushStickerValue = getIntent().getStringExtra(KEY_BRUSH_STICKER);
        shopValue = getIntent().getStringExtra(KEY_SHOP);
        // Checked in the order sticker, brush, background. Background is chosen only when no shop
        // value came in, and its KEY_BG value is stored in stickerValue. A shop value leaves all
        // three flags false, so routeAndFinish falls through to its last branch.
        if (!TextUtils.isEmpty(stickerValue)) {
            stickerRequested = true;
        } else if (!TextUtils.isEmpty(brushStickerValue)) {
            brushRequested = true;
        } else if (TextUtils.isEmpty(shopValue)) {
            bgRequested = true;
            stickerValue = getIntent().getStringExtra(KEY_BG);
        }
        requestAd();
    }

    /**
     * Asks for the unlock video ad. A watched ad earns the reward, and closing it routes on; when
     * no ad has come within a second, the no-ad popup shows instead and its close button routes.
     */
    private void requestAd() {
        // Ad flow: loading sets adLoaded and shows the ad at once, a completed view sets rewarded,
        // and closing the ad routes on.
        final VideoAdHandle unlockAd = AdManager.getUnlockAd();
        unlockAd.setListener(new AdHandle.AdHandleListener() {
            @Override
            public void onLoaded() {
                adLoaded = true;
                unlockAd.show();
            }

            @Override
            public void onRewarded() {
                rewarded = true;
            }

            @Override
            public void onAdClosed() {
                routeAndFinish();
            }
        });
        unlockAd.loadVideo();
        loadingText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // adLoaded stops the popup when the ad arrived within the second, and isFinishing
                // stops it once routing has started.
                if (!adLoaded && !isFinishing()) {
                    showAdPopup();
                }
            }
        }, 1000);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * For a background unlock, RESULT_OK is set only if rewarded, otherwise the default result
     * stands. The sticker and brush screens open whether or not the reward came. With no flag set,
     * a reward returns result code 1002. Every path then finishes with a fade.
     */
    private void routeAndFinish() {
        if (bgRequested) {
            if (rewarded) {
                setResult(RESULT_OK);
            }
        } else if (stickerRequested) {
            Intent intent = new Intent(this, ImageStickerUtilis.class);
            intent.putExtra("type", stickerValue);
            startActivity(intent);
        } else if (brushRequested) {
            Intent intent = new Intent(this, StickerImageBrush.class);
            intent.putExtra("type", brushStickerValue);
            startActivity(intent);
        } else if (rewarded) {
            setResult(1002, new Intent());
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The popup and its close handler are built on the first call only, and the progress bar is
     * hidden at that point.
     */
    public void showAdPopup() {
        if (adPopup == null) {
            loadingView = LayoutInflater.from(this).inflate(R.layout.collage_no_newad, null);
            loadingView.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adPopup.dismiss();
                    routeAndFinish();
                }
            });
            adPopup = new PopupWindow(loadingView);
            adPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            adPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            adPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            adPopup.setOutsideTouchable(true);
            adPopup.setTouchable(true);
            progressBar.setVisibility(View.GONE);
        }
        adPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the popup exists, back closes it and routes just as the close button does; before
        // that, back takes the default action.
        if (keyCode == KeyEvent.KEYCODE_BACK && adPopup != null) {
            adPopup.dismiss();
            routeAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
