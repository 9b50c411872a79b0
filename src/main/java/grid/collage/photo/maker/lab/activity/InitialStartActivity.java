package grid.collage.photo.maker.lab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import grid.collage.photo.maker.lab.R;

/**
 * Splash screen that opens HomeMagicCollageActivity after splashDelayMs.
 */
public class InitialStartActivity extends TemplateFragmentActivityUtils {

    int splashDelayMs = 3000; //3 seconds
    private final Handler handler = new Handler();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_layout_launcdch);
        View decorView = getWindow().getDecorView();
        // Posting to the decor view starts the delay only after the first layout pass, so the
        // splash is drawn. finish() keeps back from returning here; onDestroy drops the delayed
        // start, so a splash left before the delay opens nothing.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(InitialStartActivity.this, HomeMagicCollageActivity.class));
                        finish();
                    }
                }, splashDelayMs);
            }
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
