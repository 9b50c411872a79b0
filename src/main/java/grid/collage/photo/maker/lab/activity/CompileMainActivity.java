/*
 * Home screen that gets an image from a picker screen or the camera, or opens the image editor,
 * and shows the result in a preview. Runtime permissions are requested on API 23 and up before the
 * picker or camera opens, and a granted result resumes the same action. Every returning screen
 * goes through onActivityResult by request code, and only OK results are handled. Each image path
 * is decoded off the UI thread at a quarter of the screen size; the decoded bitmap replaces the
 * preview and the old one is recycled. imagePath holds the last picked or captured file, and
 * editImage reads it.
 */
package grid.collage.photo.maker.lab.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.ads.BitmapDecoder;
import com.ads.FileUtils;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;

import grid.collage.photo.maker.lab.R;

import java.io.File;

public class CompileMainActivity extends AppCompatActivity implements OnClickListener{
    private ImageView imagePreview;
    private View selectAlbumButton;
    private View editImageButton;
    private View takePhotoButton;


    /**
     * The bitmap shown in the preview; ImageLoadTask owns it and recycles it before storing a new
     * one.
     */
    private Bitmap bitmap;
    private int screenWidth;
    private int screenHeight;
    private String imagePath;

    /**
     * Request codes for permission dialogs, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 2;

    /**
     * Request codes for activity results, matched in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 7;
    public static final int REQUEST_CAPTURE_IMAGE = 8;
    public static final int REQUEST_EDIT_IMAGE = 9;
    public static final int REQUEST_OTHER = 10;


    /**
     * Set to this in initViews and used as the Context for intents and toasts.
     */
    private CompileMainActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_main);

        initViews();
    }

    private void initViews() {
        activity = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        imagePreview = findViewById(R.id.img);
        selectAlbumButton = findViewById(R.id.select_ablum);
        editImageButton = findViewById(R.id.edit_image);

        selectAlbumButton.setOnClickListener(this);
        editImageButton.setOnClickListener(this);

        takePhotoButton = findViewById(R.id.take_photo);
        takePhotoButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_ablum://选择一张图片
                pickImage();
                break;
            case R.id.edit_image:
                editImage();
                break;
            case R.id.take_photo:
                takePhoto();
                break;
        }
    }

    /**
     * Below API 23, permissions are granted at install, so the camera opens straight away.
     */
    protected void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkCameraPermission();
        } else {
            openCamera();
        }
    }

    private void checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {// 没有打开相机权限、申请权限
            // Both camera and storage are requested, but onRequestPermissionsResult checks only
            // the first result (camera) before it opens the camera.
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_CAMERA_PERMISSION);
        } else {
            openCamera();
        }
    }

    /**
     * File URI of the pending capture. The camera writes to this file, and onPhotoTaken reads the
     * path from here, not from the returned intent.
     */
    private Uri photoUri = null;

    private void openCamera() {
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens if no app can take the capture intent or if the output file can't be
        // created.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtils.createImageFile();
            if (photoFile != null) {
                photoUri = Uri.fromFile(photoFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(captureIntent, REQUEST_CAPTURE_IMAGE);
            }
        }

    }

    private void editImage() {
        File outputFile = FileUtils.createImageFile();
        // imagePath is the last picked or captured file, null before either. REQUEST_EDIT_IMAGE
        // routes the result to onEditResult. Without an output file, the tap does nothing.
        if (outputFile != null) {
            EditImageActivity.start(activity, imagePath, outputFile.getAbsolutePath(), REQUEST_EDIT_IMAGE);
        }
    }

    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermission();
        } else {
            startPicker();
        }
    }

    private void startPicker() {
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//没有读取存储卡权限，申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        } else {
            startPicker();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A denied request, or an empty grantResults array from a cancelled dialog, matches
        // neither branch and does nothing.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //申请存储空间的回调
            startPicker();
        } else if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE://调用相册返回
                    onPickResult(data);
                    break;
                case REQUEST_CAPTURE_IMAGE:
                    onPhotoTaken(data);
                    break;
                case REQUEST_EDIT_IMAGE:
                    onEditResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Takes the path from photoUri and ignores the intent, since a capture given EXTRA_OUTPUT may
     * return no data.
     */
    private void onPhotoTaken(Intent data) {
        if (photoUri != null) {
            imagePath = photoUri.getPath();
            loadImage();
        }
    }

    /**
     * An edited image is read from "extra_output" and its path is shown in a toast; otherwise the
     * path in "file_path" is used. imagePath is not updated here, so a later edit starts again
     * from the picked or captured file.
     */
    private void onEditResult(Intent data) {
        String newFilePath = data.getStringExtra("extra_output");
        boolean isImageEdit = data.getBooleanExtra("image_is_edit", false);
        if (isImageEdit) {
            Toast.makeText(activity, getString(R.string.save_path, newFilePath), Toast.LENGTH_LONG).show();
        } else {
            newFilePath = data.getStringExtra("file_path");
        }

        Log.d("image is edit", isImageEdit + "");

        new ImageLoadTask().execute(newFilePath);
    }

    /**
     * "imgPath" is the extra the picker screen returns; it becomes the new imagePath for later
     * edits.
     */
    private void onPickResult(Intent data) {
        imagePath = data.getStringExtra("imgPath");
        loadImage();
    }

    private void loadImage() {
        new ImageLoadTask().execute(imagePath);
    }

    /**
     * doInBackground decodes off the UI thread, aiming at a quarter of the screen, for example 270
     * by 480 on a 1080 by 1920 screen. onPostExecute runs on the UI thread, recycles the previous
     * bitmap and then shows the new one; a null decode clears the preview.
     */
    final class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... path) {
            return BitmapDecoder.decodeSampled(
                    path[0], screenWidth / 4, screenHeight / 4);
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (CompileMainActivity.this.bitmap != null) {//回收图片
                CompileMainActivity.this.bitmap.recycle();
                CompileMainActivity.this.bitmap = null;
                System.gc();
            }

            CompileMainActivity.this.bitmap = result;
            imagePreview.setImageBitmap(CompileMainActivity.this.bitmap);
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

}
