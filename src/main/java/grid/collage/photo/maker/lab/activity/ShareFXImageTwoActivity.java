/*
 * Shows a shared image full-screen in a zoomable view, loaded from the string passed in the
 * "shareUri" intent extra, with a back button that finishes the activity.
 */
package grid.collage.photo.maker.lab.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ads.DensityUtils;
import com.ads.ImageLoader;
import com.ads.ImageRequest;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.view.ZoomImageView;

public class ShareFXImageTwoActivity extends TemplateFragmentActivityUtils {

    ZoomImageView photoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_share_image);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        photoView = findViewById(R.id.SharePhoto);
        photoView.setMaxHeight(DensityUtils.getScreenHeight(this));
        // The second call replaces the first, so the cap is the screen height minus the size45
        // dimension; the load below resizes to screen width by that same reduced height so the
        // image fits the cap, for example 1920 minus 135 gives 1785 pixels.
        photoView.setMaxHeight(DensityUtils.getScreenHeight(this) - (int) getResources().getDimension(R.dimen.size45));
        ((ImageRequest) ImageLoader.with(this).load(getIntent().getStringExtra("shareUri")).resize(DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this) - (int) getResources().getDimension(R.dimen.size45))).into(photoView);
    }


    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }
}
