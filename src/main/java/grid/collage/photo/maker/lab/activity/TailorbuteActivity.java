/*
 * Lets the user crop the bitmap held in EditImageDrawActivity's static cropBitmap, then stores the
 * result and finishes with RESULT_OK. The crop view starts in free mode with a full-size frame,
 * and a horizontal list of CropItem presets switches it between free, fixed-ratio, circle and
 * path-shaped modes. Confirming stores getCroppedBitmap in TempImageStore under
 * EditImageDrawActivity.adjustImageFileName; closing only finishes. onDestroy recycles the crop
 * view's bitmap through BitmapLoader.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ads.CropItem;
import com.ads.BitmapLoader;
import com.ads.TempImageStore;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.cropview.CropImageView;
import grid.collage.photo.maker.lab.cropview.CropItemAdapter;

public class TailorbuteActivity extends TemplateFragmentActivityUtils {
    public static final int REQUEST_CODE_CROP = 0x72;
    private CropImageView cropView;
    private String imagePath;
    TextView titleText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__image_crop);
        cropView = findViewById(R.id.cropImageView);
        cropView.setTouchPaddingInDp(10);
        cropView.setInitialFrameScale(1.0f);
        cropView.setBackgroundColor(Color.BLACK);
        cropView.setCropMode(CropImageView.CropMode.FREE);
        cropView.setGuideShowMode(CropImageView.GuideShowMode.SHOW_ON_TOUCH);
        // Both the target name and the bitmap come from EditImageDrawActivity's statics, so they
        // must be set before this activity starts.
        imagePath = EditImageDrawActivity.adjustImageFileName;
        cropView.setImageBitmap(EditImageDrawActivity.cropBitmap);
        RecyclerView cropList = findViewById(R.id.crop_list);

        // 使用系统提供的LinearLayoutManager，默认是纵向布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // 使用横向布局
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cropList.setLayoutManager(layoutManager);
        CropItemAdapter itemAdapter = new CropItemAdapter(this);
        cropList.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new CropItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                CropItem item = (CropItem) itemView.getTag();
                // A zero width or height means free cropping whatever the type. Otherwise type -1
                // gives a fixed ratio (an item of 16 by 9 gives 16:9), type 1 gives a circle, and
                // any other type gives a shape from the item's path.
                if (item.getWidth() == 0 || item.getHeight() == 0) {
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                } else {
                    if (item.getType() == -1) {
                        cropView.setCropMode(CropImageView.CropMode.CUSTOM);
                        cropView.setCustomRatio(item.getWidth(), item.getHeight());
                    } else if (item.getType() == 1) {
                        cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                    } else {
                        cropView.setPathName(item.getPath());
                        cropView.setCropMode(CropImageView.CropMode.DIY);
                    }
                }
            }
        });
        // Closing never calls setResult, so the caller gets the default RESULT_CANCELED.
        findViewById(R.id.btn_close_dislog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_quest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                // The crop is saved under the editor's file name, and the progress indicator then
                // stays up for a fixed 500 ms before RESULT_OK is set with an intent that carries
                // no data.
                TempImageStore.save(imagePath, cropView.getCroppedBitmap());
                cropView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, 500);
            }
        });
        titleText = findViewById(R.id.app_logo_txt);
        titleText.setTypeface(BaseApplication.defaultTypeface);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set again on every start.
        titleText.setText(R.string.singlebar_12crop);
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
        // The bitmap is recycled and the view reference dropped, so neither may be used after this
        // point.
        BitmapLoader.recycle(cropView);
        cropView = null;
    }

}
