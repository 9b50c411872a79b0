/*
 * Crop screen for the bitmap in EditImageDrawActivity.cropBitmap. Two CropRec option rows, one for
 * ratios and one for shapes, sit in recParent with only one visible at a time. The two icons
 * switch between the rows, and each row's listener turns a CropSetting into a crop mode on the
 * CropImageView. Confirming saves the cropped bitmap to TempImageStore under
 * EditImageDrawActivity.adjustImageFileName and returns RESULT_OK after a short delay; back
 * finishes without setting a result.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.BitmapLoader;
import com.app.common.CropSetting;
import com.app.common.CropSettingListener;
import com.ads.ImageLoader;
import com.ads.TempImageStore;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.cropview.CropImageView;
import grid.collage.photo.maker.lab.cropview.CropRec;

public class SelectImageButeActivity extends TemplateFragmentActivityUtils {
    private ImageView shapeIv, scaleIv;
    private RelativeLayout recParent;
    private CropRec shapeRec, picRec;
    private CropImageView mSourceImage;
    public static final String PIC_NAME_KEY = "picname";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__image_cropforonepic);
        
        mSourceImage = findViewById(R.id.cropImageView);
        mSourceImage.setTouchPaddingInDp(10);
        mSourceImage.setInitialFrameScale(1);
        // Starts in free-form mode, with guides shown only while the user touches the image.
        mSourceImage.setCropMode(CropImageView.CropMode.FREE);
        mSourceImage.setGuideShowMode(CropImageView.GuideShowMode.SHOW_ON_TOUCH);

        // Reads the static bitmap left by EditImageDrawActivity, which must be set before this
        // screen opens.
        mSourceImage.setImageBitmap(EditImageDrawActivity.cropBitmap);

        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //done crop btn
        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress();
                // Saves before the delay. The caller gets only RESULT_OK and an empty Intent, so
                // it has to read the image back under that file name.
                TempImageStore.save(EditImageDrawActivity.adjustImageFileName, mSourceImage.getCroppedBitmap());
                // The progress dialog stays up for a fixed 500 ms, then the screen closes.
                mSourceImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, 500);
            }
        });

        recParent = findViewById(R.id.recparent);
        shapeIv = findViewById(R.id.shapeiv);
        scaleIv = findViewById(R.id.scaleiv);

        shapeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(true);
            }
        });

        scaleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMode(false);
            }
        });
        picRec = new CropRec(this, false);
        shapeRec = new CropRec(this, true);
        picRec.setSettingItem(new CropSettingListener() {

            @Override
            public void onSettingChanged(CropSetting setting) {
                // The checks run in order, so a zero width or height gives FREE whatever the type.
                // For a 3 x 4 setting, type -1 gives CUSTOM at 3:4, type 1 gives CIRCLE, and any
                // other type gives a DIY shape built from the setting's path name at that size.
                if (setting.getWidth() == 0 || setting.getHeight() == 0) {
                    mSourceImage.setCropMode(CropImageView.CropMode.FREE);
                } else if (setting.getType() == -1) {
                    mSourceImage.setCropMode(CropImageView.CropMode.CUSTOM);
                    mSourceImage.setCustomRatio(setting.getWidth(), setting.getHeight());
                } else if (setting.getType() == 1) {
                    mSourceImage.setCropMode(CropImageView.CropMode.CIRCLE);
                } else {
                    mSourceImage.setPathName(setting.getPathName());
                    mSourceImage.setCropModeSized(CropImageView.CropMode.DIY, setting.getWidth(), setting.getHeight());
                }
            }
        });

        shapeRec.setSettingItem(new CropSettingListener() {

            @Override
            public void onSettingChanged(CropSetting setting) {
                // Same mapping as the ratio row's listener, so a setting from either row is
                // applied the same way.
                if (setting.getWidth() == 0 || setting.getHeight() == 0) {
                    mSourceImage.setCropMode(CropImageView.CropMode.FREE);
                } else if (setting.getType() == -1) {
                    mSourceImage.setCropMode(CropImageView.CropMode.CUSTOM);
                    mSourceImage.setCustomRatio(setting.getWidth(), setting.getHeight());
                } else if (setting.getType() == 1) {
                    mSourceImage.setCropMode(CropImageView.CropMode.CIRCLE);
                } else {
                    mSourceImage.setPathName(setting.getPathName());
                    mSourceImage.setCropModeSized(CropImageView.CropMode.DIY, setting.getWidth(), setting.getHeight());
                }
            }
        });

        // Hidden before it is added, so only the ratio row shows until selectMode below runs.
        shapeRec.setVisibility(View.GONE);

        recParent.addView(picRec);
        recParent.addView(shapeRec);

        // The screen opens on the ratio row.
        selectMode(false);
    }

    /**
     * true selects the shape row. Both icons always load their selected images, and the inactive
     * one is dimmed to 0.3 alpha instead.
     */
    private void selectMode(boolean mode) {
        ImageLoader.with(this).load(R.drawable.collage_bt_crop_selected).into(scaleIv);
        ImageLoader.with(this).load(R.drawable.btn_shape_selected).into(shapeIv);
        if (mode) {
            scaleIv.setAlpha(0.3f);
            shapeIv.setAlpha(1f);
        } else {
            scaleIv.setAlpha(1f);
            shapeIv.setAlpha(0.3f);
        }
        showCropRec(mode);
    }

    private void showCropRec(boolean isshape) {
        if (isshape) {
            picRec.setVisibility(View.GONE);
            shapeRec.setVisibility(View.VISIBLE);
        } else {
            shapeRec.setVisibility(View.GONE);
            picRec.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the crop view to BitmapLoader.recycle after the superclass teardown, then drops
        // the reference.
        BitmapLoader.recycle(mSourceImage);
        mSourceImage = null;
    }
}
