/*
 * Shows a full-screen promotional screen with its system bars hidden. Four of its images open the
 * same fixed app-store listing through StoreLauncher, and the close image finishes the activity.
 * setClickStyle gives the tappable views press feedback by dimming them while they are held.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ads.StoreLauncher;

import grid.collage.photo.maker.lab.R;

public class Imagedown extends Activity {
    private ImageView bigImg;
    private ImageView closeImg;
    private ImageView installImg;
    private ImageView playImg;
    private ImageView reteImg;
    private ImageView topImg;
    private String url=null;

    /**
     * Does nothing at Honeycomb or below. On KitKat and later, it uses sticky immersive mode, so
     * the status and navigation bars return briefly after a swipe and then hide again.
     */
    protected void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    @Override
    protected void onCreate( @Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        // The window fullscreen flag is set before setContentView; it hides the status bar on
        // every version, including those that hideSystemUi skips.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.collage_picdownload_ds);
        initViews();
    }

    private void initViews() {
        topImg = findViewById(R.id.topimg);
        bigImg = findViewById(R.id.bigimg);
        reteImg = findViewById(R.id.reteimg);
        installImg = findViewById(R.id.installimg);
        playImg = findViewById(R.id.playimg);
        closeImg = findViewById(R.id.closeimg);
        // The top, large, rate, and install images all open the same store listing, so changing
        // the listing means changing all four calls.
        topImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openInStore(Imagedown.this, "image.download.repost.imagedownloaderforinstagram");
            }
        });
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Imagedown.this.finish();
            }
        });
        bigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openInStore(Imagedown.this, "image.download.repost.imagedownloaderforinstagram");
            }
        });
        reteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openInStore(Imagedown.this, "image.download.repost.imagedownloaderforinstagram");
            }
        });
        installImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreLauncher.openInStore(Imagedown.this, "image.download.repost.imagedownloaderforinstagram");
            }
        });
        // Press dimming is added to four views; the large and play images are left without it.
        setClickStyle(topImg);
        setClickStyle(closeImg);
        setClickStyle(reteImg);
        setClickStyle(installImg);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Static, so any screen can use it; a null view is ignored. The view dims to 60% alpha on
     * press and returns to full on release or cancel. It returns false, so the touch is not
     * consumed and the view's click listener still fires.
     */
    public static void setClickStyle(View views) {
        if (views != null) {
            views.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            view.setAlpha(0.6f);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setAlpha(1.0f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            view.setAlpha(1.0f);
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
