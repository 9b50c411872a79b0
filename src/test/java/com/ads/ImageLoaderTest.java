/*
 * Checks that ImageLoader shows pictures from a file, a drawable resource and an asset in an
 * ImageView, reports a failed load to its listener, and can clear memory through a destroyed
 * activity. Loading finishes asynchronously, so each check polls the main looper through shown()
 * or a loop over idle() until a drawable or a failure appears. It then compares the centre pixel
 * with the same source decoded directly.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;

import grid.collage.photo.maker.lab.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsPictureFromFile() throws Exception {
        // A 20x20 solid red PNG in the cache folder, so any scaling still leaves the centre red.
        File file = new File(context.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = view();
        ImageLoader.with(context).load(file.getPath()).into(view);
        assertEquals(Color.RED, centre(shown(view)));
    }

    @Test
    public void showsPictureFromResource() throws Exception {
        ImageView view = view();
        // Only the centre pixel is compared, since resize(20, 20) can make the shown bitmap differ
        // in size from the reference that BitmapFactory decodes.
        ImageLoader.with(context).load(R.drawable.rate_df2_star).resize(20, 20).into(view);
        Bitmap expected = BitmapFactory.decodeResource(context.getResources(), R.drawable.rate_df2_star);
        assertEquals(centre(expected), centre(shown(view)));
    }

    @Test
    public void showsPictureFromAsset() throws Exception {
        ImageView view = view();
        ImageLoader.with(context).load("file:///android_asset/newmirror/m/M1.png").resize(20, 20).into(view);
        Bitmap expected = BitmapLoader.load(context.getResources(), "newmirror/m/M1.png");
        assertEquals(centre(expected), centre(shown(view)));
    }

    @Test
    public void failedLoadReachesListener() throws Exception {
        // A one-element array, so the anonymous listener can store the exception it receives.
        final Object[] failed = new Object[1];
        ImageView view = view();
        ImageLoader.with(context).load(new File(context.getCacheDir(), "missing.png")).listener(
                new ImageLoadListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(LoadException e, Object model, ImageTarget<Drawable> target,
                                                boolean isFirstResource) {
                        failed[0] = e;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, ImageTarget<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(view);
        // Polls up to 500 times, about five seconds, and stops as soon as the failure arrives.
        for (int i = 0; i < 500 && failed[0] == null; i++) {
            idle();
        }
        assertNotNull(failed[0]);
        // A failed load leaves the view without a drawable.
        assertNull(view.getDrawable());
    }

    @Test
    public void clearMemoryFromDestroyedActivity() {
        // the pickers call it in onDestroy, when the activity already counts as destroyed
        Activity activity = Robolectric.buildActivity(Activity.class).create().destroy().get();
        // Passes as long as no exception is thrown.
        ImageLoader.with(activity).clearMemory();
    }

    private ImageView view() {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        return view;
    }

    static void idle() throws InterruptedException {
        // Runs every task queued on the main looper, then sleeps 10 ms so background loading
        // threads get time to post their results.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    private static Bitmap shown(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            idle();
        }
        // Throws a NullPointerException if nothing arrived in time, and a ClassCastException if
        // the drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
