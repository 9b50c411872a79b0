/*
 * A dialog that inflates the share layout in its constructor and wires its buttons. The close
 * button only dismisses. Each of the five share buttons dismisses and then calls share with its
 * own view id. share picks a helper for that id and passes it the attached activity and the static
 * BitmapHolder.bitmap, so both should be set before a button is tapped.
 */
package com.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import grid.collage.photo.maker.lab.R;

/**
 * A dialog with the share buttons of the share screen (layout collage_share_fxlayout). Each button
 * closes it and shares the finished picture with the attached activity.
 */
public class ShareDialog extends Dialog {
    private Activity activity;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.collage_share_fxlayout);
        findViewById(R.id.rl_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The final loop variable is captured by each listener, so every listener knows which
        // button it belongs to.
        int[] ids = {R.id.share_to_other, R.id.share_to_message, R.id.share_to_whats, R.id.share_to_facebook, R.id.share_to_ins};
        for (final int id : ids) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before sharing, so it is already closed whatever
                    // share then does.
                    dismiss();
                    share(id);
                }
            });
        }
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The id is compared in the same order as the ids array, and each branch hands the same
     * activity and bitmap to a different share helper.
     */
    private void share(int id) {
        if (id == R.id.share_to_other) {
            SystemShare.share(activity, BitmapHolder.bitmap);
        } else if (id == R.id.share_to_message) {
            SocialShare.shareToMessage(activity, BitmapHolder.bitmap);
        } else if (id == R.id.share_to_whats) {
            // The WhatsApp branch goes through AppShare with the package from SocialPackages, the
            // fixed key "sharetw" and the text from ShareText.
            AppShare.shareToPackage(activity, SocialPackages.whatsapp, "sharetw", ShareText.get(activity), BitmapHolder.bitmap);
        } else if (id == R.id.share_to_facebook) {
            SocialShare.shareToFacebook(activity, BitmapHolder.bitmap);
        } else {
            // Any id not matched above falls through to Instagram. Of the wired buttons, only
            // share_to_ins reaches this branch.
            InstagramShare.share(activity, BitmapHolder.bitmap, true);
        }
    }
}
