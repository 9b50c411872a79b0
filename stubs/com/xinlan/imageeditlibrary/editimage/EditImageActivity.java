package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the editor of com.xinlan's image-edit library, which is not served. It offers one
 * edit, rotation: it shows the picture at "file_path", Rotate turns it a quarter clockwise, and
 * Save writes the turned picture as a JPEG to "extra_output" and returns both paths with
 * "image_is_edit" (false, and nothing written, when the picture was left as it was).
 */
public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";

    private String filePath;
    private String outputPath;
    private Bitmap picture;
    private int quarterTurns;
    private ImageView imageView;

    /** Opens the editor on editImagePath for a result; without a picture it only says so. */
    public static void start(Activity context, String editImagePath, String outputPath, int requestCode) {
        if (TextUtils.isEmpty(editImagePath)) {
            Toast.makeText(context, "Choose a picture first", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(FILE_PATH, editImagePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        picture = decode(filePath, Math.max(dm.widthPixels, dm.heightPixels));
        if (picture == null) {
            Toast.makeText(this, "This picture cannot be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageView = new ImageView(this);
        imageView.setImageBitmap(picture);
        Button rotate = new Button(this);
        rotate.setText("Rotate");
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate();
            }
        });
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(rotate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Each tap turns the picture by a fixed quarter; the library's editor sets the rotation
        // angle freely with a slider before applying it.
        picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
        imageView.setImageBitmap(picture);
        // Turns are counted modulo four, so four taps bring the picture back, and Save then
        // reports it unedited and writes nothing; the library's editor instead counts each applied
        // edit, so those taps would count as an edit.
        quarterTurns = (quarterTurns + 1) % 4;
    }

    private void save() {
        boolean edited = quarterTurns != 0;
        if (edited) {
            // The JPEG is written on the main thread, whereas the library's editor saves in a
            // background task behind a progress dialog.
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(FILE_PATH, filePath).putExtra(EXTRA_OUTPUT, outputPath)
                .putExtra(IMAGE_IS_EDIT, edited));
        finish();
    }

    /** The picture decoded at power-of-two steps down until its longer side is at most maxSide px. */
    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
