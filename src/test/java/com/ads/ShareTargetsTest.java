package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTargetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * 30x20 solid green; assertSendsPicture checks this size and colour in whatever was shared.
     */
    private final Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);

    {
        picture.eraseColor(Color.GREEN);
    }

    @Test
    public void eachTargetSendsThePicture() throws Exception {
        // Called at the start of each test, before any share.
        grid.collage.photo.maker.lab.activity.Gallery.resetLibraryState();
        // one test: the support library's FileProvider keeps the first data folder it saw
        SystemShare.share(activity, picture);
        assertSendsPicture(chosen());

        ExtraShare.share(activity, picture);
        Intent send = chosen();
        assertSendsPicture(send);
        assertEquals(ShareText.get(activity), send.getStringExtra(Intent.EXTRA_TEXT));

        // Registers these packages with the shadow package manager so the share code finds them
        // installed.
        install(SocialPackages.whatsapp, SocialPackages.facebook, SocialPackages.messenger, SocialPackages.instagram);
        // A direct share to a package sets that package on the intent and carries the share text.
        AppShare.shareToPackage(activity, SocialPackages.whatsapp, "sharetw", ShareText.get(activity), picture);
        send = started();
        assertEquals(SocialPackages.whatsapp, send.getPackage());
        assertEquals(ShareText.get(activity), send.getStringExtra(Intent.EXTRA_TEXT));
        assertSendsPicture(send);

        SocialShare.shareToFacebook(activity, picture);
        assertEquals(SocialPackages.facebook, assertSendsPicture(started()).getPackage());

        // no SMS app here, so the message goes to Messenger
        SocialShare.shareToMessage(activity, picture);
        assertEquals(SocialPackages.messenger, assertSendsPicture(started()).getPackage());

        InstagramShare.share(activity, picture, false);
        assertEquals(SocialPackages.instagram, assertSendsPicture(started()).getPackage());
    }

    @Test
    public void missingAppSendsToStoreOrNowhere() {
        grid.collage.photo.maker.lab.activity.Gallery.resetLibraryState();
        // Nothing is installed in this test, so Facebook falls back to its store page.
        SocialShare.shareToFacebook(activity, picture);
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + SocialPackages.facebook, store.getDataString());

        InstagramShare.share(activity, picture, false);
        // With false, a missing Instagram starts nothing; with true, it opens the store page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        InstagramShare.share(activity, picture, true);
        assertEquals("market://details?id=" + SocialPackages.instagram, started().getDataString());
    }

    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    private Intent started() {
        // Each call takes the next started intent from the queue, so calls must follow the order
        // of the shares.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent chosen() {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The intent sends an image whose stream, read as the receiving app would, is the picture. */
    private Intent assertSendsPicture(Intent send) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        Bitmap shared;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            shared = BitmapFactory.decodeStream(in);
        }
        assertEquals(30, shared.getWidth());
        assertEquals(20, shared.getHeight());
        // The ints are compared as doubles here, so the third argument is a tolerance of 8 per
        // channel for compression.
        assertEquals(0, Color.red(shared.getPixel(15, 10)), 8);
        assertEquals(255, Color.green(shared.getPixel(15, 10)), 8);
        return send;
    }
}
