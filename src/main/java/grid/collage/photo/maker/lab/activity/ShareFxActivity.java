/*
 * Saves the shared collage bitmap to disk and offers buttons that send it to messaging and social
 * apps. The bitmap arrives through the static BitmapHolder.bitmap, and every save and share helper
 * reads it from there. onCreate checks the bitmap, then initViews wires the screen and starts the
 * save at once, and a reduced copy is loaded into the preview. Both the inline buttons and the
 * bottom popup call handleShareTarget with an integer code. The save callback records savedPath on
 * the main thread, and only after that does tapping the preview open a viewer for the saved file.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.UiHelper;
import com.ads.SettingsHelper;
import com.ads.ShareDialog;
import com.ads.SaveDirectory;
import com.ads.SaveCallback;
import com.ads.ImageSaver;
import com.ads.ShareText;
import com.ads.AppShare;
import com.ads.SocialShare;
import com.ads.InstagramShare;
import com.ads.ExtraShare;
import com.ads.SystemShare;
import com.ads.SocialPackages;
import com.ads.BitmapHolder;
import com.ads.DensityUtils;
import com.ads.ButtonFeedback;
import com.ads.ImageLoader;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.cropview.CropImageView;
import grid.collage.photo.maker.lab.widget.adapters.ShareAdapter;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

public class ShareFxActivity extends TemplateFragmentActivityUtils {
    public static int sharedFlag = 0;
    /**
     * Action codes for handleShareTarget. The share targets use 0 to 6 and SAVE uses 100, so the
     * switch keeps saving apart from sharing.
     */
    private static final int SHARE_SYSTEM = 0;
    private static final int SHARE_MESSAGE = 1;
    private static final int SHARE_WHATS = 2;
    private static final int SHARE_FB = 3;
    private static final int SHARE_INS = 4;
    private static final int SHARE_TWEETER = 5;
    private static final int SHARE_EXTRA = 6;
    private static final int SAVE = 100;
    /**
     * File path reported by ImageSaver on success. It stays null until then, and the preview click
     * handler ignores taps while it is null.
     */
    private String savedPath;
    /**
     * Created when the activity is constructed, so it posts to the main looper; the save callbacks
     * and the delayed toast use it to touch views and show toasts.
     */
    private Handler handler = new Handler();
    /**
     * Stops the save area from starting a second save. initViews clears it after the automatic
     * save, and only the save error callback sets it back to true.
     */
    private boolean saveEnabled = true;
    private ImageView adIcon;
    private ShareDialog shareDialog;
    private ShareAdapter shareAdapter;
    private RecyclerView shareRecycler;
    private View rootLayout;
    private ImageView saveImage;
    private FrameLayout adContainer;
    private FrameLayout closeAdContainer;
    private ImageView shareToOther, shareToFacebook, shareToWhats, shareToMessage, shareToIns, shareIcon, shareSaveIcon;
    private View shareLayout;

    /**
     * Built on the first call to showSharePopup and reused after that, so its listeners are
     * attached only once.
     */
    private PopupWindow sharePopup;

    /**
     * On KitKat the status bar is made translucent. On Lollipop and later that flag is cleared
     * again and replaced by a layout that draws behind transparent status and navigation bars.
     * FLAG_FULLSCREEN is cleared on every API level.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_FULLSCREEN is set on the window before the layout is inflated, and setSystemUiFlags
        // then hides the bars through the decor view.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        setContentView(R.layout.collage_picshareview_new);
        setSystemUiFlags();
        // A null or recycled shared bitmap cannot be saved or shared, so the user is warned and
        // the activity is asked to finish. finish() does not return from onCreate, which is why
        // the preview load below checks the bitmap again.
        if (null == BitmapHolder.bitmap || BitmapHolder.bitmap.isRecycled()) {
            Toast.makeText(this,
                    getText(R.string.warning_failed_save), Toast.LENGTH_LONG)
                    .show();
            finish();
        }
        initViews();


        if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled())
            try {
                // The preview is built from a JPEG at quality 50 that ImageLoader decodes and
                // resizes to a 90 dp square, rather than from the full bitmap. If that throws, the
                // full bitmap is set directly, and a toast is shown only if that also fails.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BitmapHolder.bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] bytes = baos.toByteArray();
                int size = DensityUtils.dp2px(this, 90);
                ImageLoader.with(getApplicationContext()).load(bytes).resize(size, size).into(saveImage);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    saveImage.setImageBitmap(BitmapHolder.bitmap);
                } catch (Exception e2) {
                    Toast.makeText(this, "there are some error occured ", Toast.LENGTH_SHORT).show();

                }
            }

        initRemoteConfig("Share");

    }

    /**
     * Runs from onResume, so a change to the ISBUY_AD setting shows up when the user comes back to
     * this screen. When the setting is true (it defaults to false), the VIP background is shown,
     * the ad area is hidden and the scroll area turns white. Otherwise the VIP background is
     * hidden and the scroll area gets the light grey 0xfff0f0f0.
     */
    private void updateVipBackground() {

        boolean bl = SettingsHelper.getBoolean(BaseApplication.appContext, SettingsHelper.SettingKeys.ISBUY_AD, false);

        if (bl) {
            ImageLoader.with(getApplicationContext()).load(R.drawable.vipbackground).into((ImageView) findViewById(R.id.vip_bg));
            ((View) findViewById(R.id.scroll)).setBackgroundColor(Color.WHITE);
            ((View) findViewById(R.id.vip_bg)).setVisibility(View.VISIBLE);
            ((View) findViewById(R.id.ads)).setVisibility(View.GONE);
            ((View) findViewById(R.id.close_ad)).setVisibility(View.INVISIBLE);
        } else {
            ((View) findViewById(R.id.vip_bg)).setVisibility(View.GONE);
            ((View) findViewById(R.id.scroll)).setBackgroundColor(0xfff0f0f0);
        }
    }

    private void initViews() {

        rootLayout = findViewById(R.id.root_layout);

        View saveContainer = findViewById(R.id.save_rl);

        // A tap saves only while saveEnabled is true, and the flag is cleared straight away so
        // repeated taps do not start overlapping saves.
        saveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveEnabled) {
                    startSave();
                    saveEnabled = false;
                }
            }
        });
        // The first save starts as soon as the views are set up, so the user does not have to tap
        // save. Clearing the flag right after it means a tap can only retry the save once onError
        // has re-enabled it.
        startSave();
        saveEnabled = false;
        ButtonFeedback.attach(saveContainer, getApplicationContext());

        ((TextView) findViewById(R.id.save_tv)).setTypeface(BaseApplication.defaultTypeface);
        ((TextView) findViewById(R.id.save_tv_2)).setTypeface(BaseApplication.defaultTypeface);
        ((TextView) findViewById(R.id.share_to_tv)).setTypeface(BaseApplication.defaultTypeface);

        // These are the inline share buttons. onStart loads their icons, and each click passes its
        // code to handleShareTarget without any other checks.
        closeAdContainer = findViewById(R.id.close_ad);
        shareToMessage = findViewById(R.id.share_to_message);
        shareToWhats = findViewById(R.id.share_to_whats);
        shareToIns = findViewById(R.id.share_to_ins);
        shareToOther = findViewById(R.id.share_to_other);
        shareToFacebook = findViewById(R.id.share_to_facebook);

        ButtonFeedback.attach(shareToMessage);
        ButtonFeedback.attach(shareToWhats);
        ButtonFeedback.attach(shareToIns);
        ButtonFeedback.attach(shareToOther);
        ButtonFeedback.attach(shareToFacebook);

        shareToMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleShareTarget(SHARE_MESSAGE);
            }
        });
        shareToWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleShareTarget(SHARE_WHATS);
            }
        });

        shareToIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleShareTarget(SHARE_INS);
            }
        });

        shareToOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleShareTarget(SHARE_SYSTEM);
            }
        });

        shareToFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleShareTarget(SHARE_FB);
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The close layout is added to the close_ad container, centred with 10 dp margins on the
        // left and right.
        View closeView = inflater.inflate(R.layout.collage_sharenew_close, null);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);


        p.gravity = Gravity.CENTER;
        int wapp = 10;
        p.setMargins(DensityUtils.dp2px(this, wapp), DensityUtils.dp2px(this, 0),
                DensityUtils.dp2px(this, wapp), DensityUtils.dp2px(this, 0));

        closeAdContainer.addView(closeView, p);

        saveImage = findViewById(R.id.save_image);

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the save succeeds there is no file to open, so the tap is ignored. After
                // that the path goes into the "shareUri" extra: tall images open in
                // ShareTPActivity, which streams the file, and other images open in
                // ShareFXImageTwoActivity.
                if (savedPath == null) return;
                if (ImageMoreDrawActivity.isTallImage) {
                    Intent intent = new Intent(ShareFxActivity.this, ShareTPActivity.class);
                    intent.putExtra("shareUri", savedPath);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ShareFxActivity.this, ShareFXImageTwoActivity.class);
                    intent.putExtra("shareUri", savedPath);
                    startActivity(intent);
                }
            }
        });

        adContainer = rootLayout.findViewById(R.id.ad_view);

        // Built here but shown only when showShareDialog is called, which attaches this activity
        // first.
        shareDialog = new ShareDialog(this, R.style.MyShareDialog);

        this.findViewById(R.id.save_back_ll)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        this.findViewById(R.id.save_back_home).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going home drops the cached crop image and asks BaseApplication to
                        // finish the activities registered under "One" and "Two" before the home
                        // screen starts, so back does not lead into the old editing flow.
                        CropImageView.cachedImage = null;
                        BaseApplication.finishRegisteredActivities("One");
                        BaseApplication.finishRegisteredActivities("Two");
                        startActivity(new Intent(
                                ShareFxActivity.this,
                                HomeMagicCollageActivity.class));
                        finish();
                    }
                });
        ButtonFeedback.attach(findViewById(R.id.save_back_home));
        ButtonFeedback.attach(findViewById(R.id.close_ad));


        findViewById(R.id.close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAdClick();
            }
        });

        LayoutInflater inflaterAward = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewAward = inflaterAward.inflate(R.layout.collage_newshare_award, null);
        ((TextView) viewAward.findViewById(R.id.award_name)).setTypeface(BaseApplication.defaultTypeface);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(BaseApplication.appContext, 10);
        params.rightMargin = DensityUtils.dp2px(BaseApplication.appContext, 10);

        final RelativeLayout shareToLayout = this.findViewById(R.id.rl_shareto);
        // FLAG_FULLSCREEN is set on the window again before the popup opens at the bottom of the
        // screen.
        shareToLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(attrs);
                showSharePopup(shareToLayout);

            }
        });
    }

    private void onCloseAdClick() {
    }


    /**
     * The popup is inflated and wired only once. Each later call just shows it again, unless it is
     * already showing.
     */
    private void showSharePopup(View anchor) {
        if (sharePopup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.collage_share_fxlayout, null);
            sharePopup = new PopupWindow(layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Being focusable and touchable outside, together with a background drawable, lets a
            // tap outside the popup or the back key dismiss it.
            sharePopup.setFocusable(true);
            sharePopup.setOutsideTouchable(true);
            sharePopup.setBackgroundDrawable(new BitmapDrawable());

            sharePopup.setAnimationStyle(R.style.PopWindowAnim);
            // Showing the popup dims the activity window to alpha 0.6. This listener sets it back
            // to 1 however the popup is closed, whether by an outside tap, the close button or a
            // share button.
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    WindowManager.LayoutParams attrs = ShareFxActivity.this.getWindow().getAttributes();
                    attrs.alpha = 1f;
                    ShareFxActivity.this.getWindow().setAttributes(attrs);
                }
            });
            // These local views are the popup's own buttons and hide the fields of the same names.
            // Each button closes the popup before passing its code to handleShareTarget, so the
            // dimming is undone before the share starts.
            ImageView shareToMessage = layout.findViewById(R.id.share_to_message);
            ImageView shareToWhats = layout.findViewById(R.id.share_to_whats);
            ImageView shareToIns = layout.findViewById(R.id.share_to_ins);
            ImageView shareToOther = layout.findViewById(R.id.share_to_other);
            ImageView shareToFacebook = layout.findViewById(R.id.share_to_facebook);

            ImageLoader.with(this).load(R.drawable.facebook_img).into(shareToFacebook);
            ImageLoader.with(this).load(R.drawable.what_img).into(shareToWhats);
            ImageLoader.with(this).load(R.drawable.other_img).into(shareToOther);
            ImageLoader.with(this).load(R.drawable.ins_img).into(shareToIns);
            ImageLoader.with(this).load(R.drawable.message_img).into(shareToMessage);


            shareToMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharePopup.dismiss();
                    handleShareTarget(SHARE_MESSAGE);
                }
            });
            shareToWhats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharePopup.dismiss();
                    handleShareTarget(SHARE_WHATS);
                }
            });

            shareToIns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharePopup.dismiss();
                    handleShareTarget(SHARE_INS);
                }
            });

            shareToOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharePopup.dismiss();
                    handleShareTarget(SHARE_SYSTEM);
                }
            });

            shareToFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharePopup.dismiss();
                    handleShareTarget(SHARE_FB);
                }
            });

            layout.findViewById(R.id.rl_dialog_close)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sharePopup.dismiss();

                        }
                    });
        }

        // Showing the popup a second time while it is already up would stack another window on
        // top, so the call returns early.
        if (sharePopup.isShowing()) return;

        sharePopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
        attrs.alpha = 0.6f;
        this.getWindow().setAttributes(attrs);
    }


    /**
     * The icons of the inline share buttons are loaded again each time the activity becomes
     * visible. The fields are already set at this point, because onCreate runs before onStart.
     */
    @Override
    public void onStart() {

        super.onStart();
        ImageLoader.with(this).load(R.drawable.facebook_img).into(shareToFacebook);

        ImageLoader.with(this).load(R.drawable.what_img).into(shareToWhats);
        ImageLoader.with(this).load(R.drawable.other_img).into(shareToOther);
        ImageLoader.with(this).load(R.drawable.ins_img).into(shareToIns);
        ImageLoader.with(this).load(R.drawable.message_img).into(shareToMessage);

    }


    /**
     * Waits 1000 ms, resets UiHelper and then shows the toast. It uses the application context, so
     * the toast does not depend on this activity still being alive, and any exception is only
     * printed.
     */
    private void showDelayedToast(final int resId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    UiHelper.reset();
                    Toast.makeText(BaseApplication.appContext, resId, Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVipBackground();
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDestroy() {

        // The static bitmap reference is cleared only if the bitmap is still usable, so that the
        // next share screen does not pick up a stale bitmap. isTallImage is reset so the next
        // screen starts with non-tall routing.
        if (BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
            BitmapHolder.bitmap = null;
        }
        ImageMoreDrawActivity.isTallImage = false;

        shareAdapter = null;

        super.onDestroy();
    }

    public void startSave() {
        handleShareTarget(SAVE);
    }

    /**
     * Calls the action for a code. A code that matches no case does nothing. Only SAVE catches
     * exceptions, so a helper that throws synchronously during a save shows the failed-save toast.
     */
    public void handleShareTarget(final int flag) {
        switch (flag) {
            case SHARE_SYSTEM:
                shareToOtherApps();
                break;
            case SHARE_MESSAGE:
                shareViaMessage();
                break;
            case SHARE_WHATS:
                shareViaWhatsApp();
                break;
            case SHARE_FB:
                shareViaFacebook();
                break;
            case SHARE_INS:
                shareToInstagram();
                break;
            case SHARE_TWEETER:
                shareViaTwitter();
                break;
            case SHARE_EXTRA:
                shareViaExtra();
                break;
            case SAVE:
                try {
                    saveToFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this,
                            getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * The home button is shown as soon as saving starts. The file is JPEG unless
     * EditImageDrawActivity.shareFromOnePic is set, in which case it is PNG. Both callbacks post
     * their UI work through handler, so the views are only changed on the main thread.
     */
    public void saveToFile() {
        this.findViewById(R.id.save_back_home).setVisibility(View.VISIBLE);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (EditImageDrawActivity.shareFromOnePic)
            format = Bitmap.CompressFormat.PNG;
        ImageSaver.save(this,
                BitmapHolder.bitmap, SaveDirectory.APPDIR, format,
                new SaveCallback() {
                    @Override
                    public void onSaved(String path, Uri uri) {
                        savedPath = path;
                        new StringBuilder().append("Save process - Save Path : ").append(savedPath);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the save area is hidden, the mask is shown over the
                                // preview, the label changes to the saved text and a toast shows
                                // the path.
                                if (savedPath != null) {
                                    ShareFxActivity.this.findViewById(R.id.save_image_mask).setVisibility(
                                            View.VISIBLE);
                                    ShareFxActivity.this.findViewById(R.id.save_rl)
                                            .setVisibility(View.INVISIBLE);
                                    TextView saveTv = ShareFxActivity.this
                                            .findViewById(R.id.save_tv);

                                    saveTv.setTypeface(BaseApplication.defaultTypeface);
                                    saveTv.setText(getString(R.string.saved));

                                    Toast.makeText(
                                            ShareFxActivity.this,
                                            getString(R.string.save) + ":"
                                                    + savedPath, Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }
                        });

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // Failures show a toast and let the save area save again. savedPath stays
                        // null, so the preview stays unclickable.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                saveEnabled = true;
                                Toast.makeText(
                                        ShareFxActivity.this,
                                        getText(R.string.warning_failed_save),
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                });

    }


    public void showShareDialog() {
        shareDialog.attachActivity(this);
        shareDialog.show();
    }

    /**
     * Each share method passes the static shared bitmap to a helper. The Twitter and WhatsApp
     * methods make the same AppShare call with the same tag and text and differ only in the target
     * package.
     */
    public void shareToInstagram() {
        InstagramShare.share(this, BitmapHolder.bitmap, true);
    }

    public void shareToOtherApps() {
        SystemShare.share(this, BitmapHolder.bitmap);
    }


    public void shareViaFacebook() {
        SocialShare.shareToFacebook(this,
                BitmapHolder.bitmap);
    }

    public void shareViaMessage() {
        SocialShare.shareToMessage(this,
                BitmapHolder.bitmap);
    }


    public void shareViaTwitter() {
        AppShare.shareToPackage(
                this,
                SocialPackages.twitter,
                "sharetw", ShareText.get(this),
                BitmapHolder.bitmap);
    }

    public void shareViaExtra() {
        ExtraShare.share(this,
                BitmapHolder.bitmap);
    }


    public void shareViaWhatsApp() {
        AppShare.shareToPackage(
                this,
                SocialPackages.whatsapp,
                "sharetw", ShareText.get(this),
                BitmapHolder.bitmap);
    }

    /**
     * The negative button only closes the dialog. The positive button clears the cached crop image
     * and starts a home action chosen by the app name, with CLEAR_TASK and NEW_TASK so the new
     * task replaces the current back stack, and then finishes this activity.
     */
    public void showExitDialog(int messageId, int cancelId, int positiveId) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(messageId)
                .setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CropImageView.cachedImage = null;
                        if (BaseApplication.getAppName().equals("WonderCollage")) {
                            Intent intentMenu = new Intent();
                            intentMenu.setAction("WonderCollage_index")
                                    .setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentMenu);
                            finish();
                        } else if (BaseApplication.getAppName().equals("PhotoEditor")) {
                            Intent intentMenu = new Intent();
                            intentMenu.setAction("photoeditor_index")
                                    .setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentMenu);
                            finish();
                        } else {
                            Intent intentMenu = new Intent();
                            intentMenu.setAction("fotocollage_index")
                                    .setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentMenu);
                            finish();
                        }
                    }
                }).create();
        dialog.show();
        // The buttons are styled only after show(), because AlertDialog.getButton returns null
        // before the dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextSize(16);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(Color.parseColor("#8C8C8C"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextSize(16);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(Color.parseColor("#FF4081"));
        // Style the title through the dialog's private AlertController
        try {
            // Reflection reads the dialog's private mAlert field and then its mTitleView. If a
            // field is missing or access fails, the exception is printed and the title keeps its
            // default style.
            Field alertController = AlertDialog.class
                    .getDeclaredField("mAlert");
            alertController.setAccessible(true);
            Object alertControllerObj = alertController.get(dialog);
            Field field = alertControllerObj.getClass().getDeclaredField(
                    "mTitleView");
            field.setAccessible(true);
            TextView titleView = (TextView) field.get(alertControllerObj);
            if (titleView != null) {
                titleView.setTextSize(16);
                titleView.setTextColor(Color.parseColor("#000000"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the system bars, depending on the API level.
     */
    protected void setSystemUiFlags() {
        // API levels 12 to 18 hide the navigation and status bars. From KitKat on,
        // IMMERSIVE_STICKY is added so the bars appear briefly after an edge swipe and then hide
        // again. API levels up to 11 get no flags at all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

}
