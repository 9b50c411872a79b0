/*
 * Shows a detail screen for one sticker or brush pack banner and lets the user download it, unlock
 * it through an ad flow, or see that it is already downloaded. onCreate takes the banner from an
 * intent extra or from a list parsed from a bundled JSON asset. initViews then maps the banner
 * icon to a StickerPack or BrushStickerPack constant, picks which button shows from purchase
 * state, an ad-lock preference and whether the package file exists, and fetches the preview image.
 * A finished download, a result from the unlock screen or onCallbackSuccess marks the pack not
 * online and sets refreshed, which finishWithResult hands back to the caller under result code
 * 1004.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.LogUtils;
import com.ads.SettingsHelper;
import com.ads.DownloadListener;
import com.ads.Downloader;
import com.ads.BannerItem;
import com.ads.PurchaseStore;
import com.ads.BrushStickerPack;
import com.ads.StickerPack;
import com.ads.ButtonFeedback;
import com.ads.ImageLoader;
import com.ads.CacheStrategy;
import com.ads.CornerTransform;
import com.ads.ImageOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.TemplateFragmentActivityUtils;
import grid.collage.photo.maker.lab.newsticker.activity.adapter.BannerAdapter;
import grid.collage.photo.maker.lab.newsticker.view.ButtonProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动下载页面
 */
public class NewCarouselActivity extends TemplateFragmentActivityUtils {
    /**
     * Resolved in onCreate and dereferenced by every later step, so onCreate finishes the screen
     * before building views when no banner is found.
     */
    private BannerItem banner;
    private String typeEnum;
    private int position;
    private RelativeLayout downloadButton;
    private ButtonProgressBar progressBar;
    private LinearLayout downloadLayout;
    /**
     * Shared by all instances and filled lazily by loadBannersFromJson; it stays null if the asset
     * cannot be read and becomes an empty list if the asset is read but does not parse.
     */
    public static ArrayList<BannerItem> bannerList;
    private ImageView showImage, freeImage, completeImage;
    /**
     * Static so code outside this instance can reach the current button; onDestroy clears it only
     * when it still points at this instance's view.
     */
    public static RelativeLayout freeButton;
    /**
     * Filled in initViews from the chosen pack constant; shopKey is the constant's name and serves
     * as both the preferences file name and the key for the ad lock.
     */
    private String buyKey, shopKey, bannerName;
    /**
     * Set only when the package file is already on disk when the screen opens; the free button
     * then just shows a toast.
     */
    private Boolean downloaded = false;
    /**
     * Joined to banner.getSave() with no separator added, so the saved path must carry its own
     * leading separator.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    private BannerAdapter bannerAdapter;
    private Context context;

    private RecyclerView recyclerView;
    private ImageOptions requestOptions;
    private String price;
    private TextView freeLabel;

    /**
     * isAd and isBuy are copied from the pack constant and are rechecked when a download succeeds
     * to decide whether the pack is still locked.
     */
    private boolean isAd;
    private boolean isBuy;
    /**
     * Exactly one of templateType and stickerType is set by initViews; code that marks the pack
     * offline checks stickerType first and falls back to templateType.
     */
    private BrushStickerPack templateType;
    private StickerPack stickerType;
    /**
     * Sent back to the caller as the "refresh" extra in finishWithResult.
     */
    public boolean refreshed;
    /**
     * Scales the 320 by 128 preview size to pixels; a density of 2 gives 640 by 256.
     */
    float density = ImageStickerUtilis.scale;
    public static String placeholder = "";
    private View progressView;
    private View noNetworkView;
    private RelativeLayout progressLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_banner);
        context = this;


        //activity获得intent对象
        Intent intent = getIntent();
        // A serialized banner under "list" is used directly; without it, typeEnum is matched
        // against the icon of each listed banner.
        banner = (BannerItem) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", 0);
        typeEnum = intent.getStringExtra("typeEnum");

        // The JSON asset is parsed only when no banner came in and the shared list has not been
        // loaded yet.
        if (banner == null && bannerList == null) {
            loadBannersFromJson();
        }

        if (banner == null && bannerList != null) {
            //根据typeEnum获取BannerItem对象
            for (BannerItem hBanner : bannerList) {
                // typeEnum must be present whenever the "list" extra is missing; the first banner
                // whose icon equals it wins.
                if (typeEnum.equals(hBanner.getIcon())) {
                    banner = hBanner;
                    break;
                }
            }
        }

        // Still null when there was no extra, no matching icon, or the asset was unreadable;
        // initViews reads banner fields, so the screen closes here.
        if (banner == null) {
            finish();
            return;
        }

        // Order matters: initViews fills progressLayout, which the adapter listener uses, and the
        // button fields that setClickListeners wires.
        initViews();
        setupRecyclerView();
        setClickListeners();
    }

    /**
     * 获取BannerItem列表
     */
    public static ArrayList<BannerItem> getBannerList() {
        // May still return null after the load attempt if the asset could not be opened.
        if (bannerList == null) {
            loadBannersFromJson();
        }
        return bannerList;
    }


    private void setClickListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Downloader exposes connectivity as two flags; with neither set, only a toast
                // appears and nothing starts.
                if (Downloader.wifiConnected || Downloader.mobileConnected) {
                    // With max 1 and progress 0 the bar shows empty until the first progress
                    // callback arrives.
                    progressBar.setMax(1f);
                    progressBar.setMin(1);
                    progressBar.setProgress(0);
                    // Disabling the button keeps repeated taps from starting a second package
                    // download while this one runs.
                    downloadButton.setClickable(false);
                    ButtonFeedback.playPress(downloadButton);
                    downloadLayout.setVisibility(View.GONE);

                    // The same Downloader instance also receives the preview listener set in
                    // initViews; this listener is attached at tap time for the package download.
                    Downloader.getInstance(ImageStickerUtilis.appContext).setListener(new DownloadListener() {
                        @Override
                        public void onError() {
                            Toast.makeText(ImageStickerUtilis.appContext, R.string.check_net, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onProgress(int current, final int max) {
                            // Both values are offset by 100000, so the bar starts almost full:
                            // with max 500 and current 250 it shows 100250 of 100500, about 99.75
                            // percent.
                            progressBar.setMax(100000 + max);
                            progressBar.setProgress(0 + 100000 + current);

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess() {
                            // result marks a paid lock and result1 an ad lock; the pack counts as
                            // unlocked only when both stay null.
                            Integer result = null;
                            Integer result1 = null;
                            if (isBuy) {
                                //判断是否有付费
                                if (PurchaseStore.isUnlockable(NewCarouselActivity.this, buyKey)) {
                                    result = 1;
                                }
                            }
                            if (isAd) {
                                //判断是否有广告
                                if (isAdLocked(shopKey) && ImageStickerUtilis.enabled) {
                                    result1 = 1;
                                }
                            }

                            if (result == null && result1 == null) {
                                // The button is hidden first, and the fade then plays on it
                                // without fillAfter, so it ends hidden either way.
                                downloadButton.setVisibility(View.GONE);
                                Animation showAnimation = new AlphaAnimation(1.0F, 0.0F);
                                showAnimation.setDuration(500);
                                showAnimation.setFillAfter(false);
                                downloadButton.startAnimation(showAnimation);
                                // A typeEnum naming a brush pack has no StickerPack constant;
                                // its templateType is set below.
                                if (!TextUtils.isEmpty(typeEnum)) {
                                    try {
                                        StickerPack type = StickerPack.valueOf(typeEnum.toUpperCase());
                                        type.setOnline(false);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // initViews always sets one of the two types, so this else branch
                                // has a non-null templateType.
                                if (stickerType != null) {
                                    stickerType.setOnline(false);
                                } else {
                                    templateType.setOnline(false);
                                }
                                refreshed = true;
                            }
                        }
                    }).downloadPackage(bannerName);
                } else {
                    Toast.makeText(NewCarouselActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Three outcomes: an already downloaded pack shows a toast, a paid unlockable pack only
        // logs after 200 ms, and anything else starts the download and opens the unlock screen
        // after 200 ms.
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloaded) {
                    Toast.makeText(NewCarouselActivity.this, R.string.downloaded, Toast.LENGTH_SHORT).show();
                } else {

                    if (banner.isBuy() && PurchaseStore.isUnlockable(NewCarouselActivity.this, buyKey)) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.e("购买广告------");

                            }
                        }, 200);
                    } else {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Connectivity is read again inside the delayed runnable, so a
                                // connection lost during the 200 ms delay is caught.
                                if (Downloader.mobileConnected || Downloader.wifiConnected) {

                                    //点击下载
                                    downloadButton.performClick();
                                    //跳转免费获得实现购买的页面
                                    Intent intent = new Intent(NewCarouselActivity.this, ToloadUtilsActivity.class);
                                    intent.putExtra("shop", shopKey);
                                    // Request code 1001 is the one onActivityResult checks for.
                                    startActivityForResult(intent, 1001);

                                } else {
                                    Toast.makeText(NewCarouselActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, 200);
                    }
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finishWithResult so the caller receives position and refresh, not
        // a plain finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pairing of request 1001 with result 1002 is handled; other results are ignored.
        if (requestCode == 1001 && resultCode == 1002) {
            // resetFreeFlag writes false and returns false, so this body runs on each matching
            // result, and isAdLocked(shopKey) reports the pack unlocked afterwards.
            if (!resetFreeFlag()) {
                refreshed = true;
                freeButton.setVisibility(View.GONE);
                Animation showAnimation = new AlphaAnimation(1.0F, 0.0F);
                showAnimation.setDuration(500);
                showAnimation.setFillAfter(false);
                freeButton.startAnimation(showAnimation);
                //设置为不在线
                if (stickerType != null) {
                    stickerType.setOnline(false);
                } else {
                    templateType.setOnline(false);
                }
                if (!TextUtils.isEmpty(typeEnum)) {
                    if (stickerType != null) {
                        stickerType.setOnline(false);
                    } else {
                        templateType.setOnline(false);
                    }
                }
            }
        }
    }


    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.rcy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The list never scrolls by itself: canScrollVertically returns false and nested scrolling
        // is off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shows the banner's own item list, so banner must be resolved before this
        // runs.
        bannerAdapter = new BannerAdapter(this, banner.getList());
        bannerAdapter.setScrollListener(new BannerAdapter.BannerScrollListener() {
            @Override
            public void onScrolled(int position, int currentItem) {
                // When the adapter reports that position equals currentItem, the loading overlay
                // fades out and is hidden; otherwise it is shown again if hidden.
                if (position == currentItem) {
                    AnimationSet animationSet = new AnimationSet(true);
                    Animation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(1000);
                    animationSet.addAnimation(alphaAnimation);
                    progressLayout.startAnimation(animationSet);
                    progressLayout.setVisibility(View.GONE);
                } else if (progressLayout.getVisibility() != View.VISIBLE) {
                    if (currentItem != position) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        recyclerView.setAdapter(bannerAdapter);
    }

    private void initViews() {
        TextView titleTextView = findViewById(R.id.title_name);
        titleTextView.setTypeface(ImageStickerUtilis.titleTypeface);

        TextView freeText = findViewById(R.id.freedownload_tv);
        freeText.setTypeface(ImageStickerUtilis.titleTypeface);
        TextView tvFree = findViewById(R.id.tv_free);
        tvFree.setTypeface(ImageStickerUtilis.titleTypeface);

        View backButton = findViewById(R.id.banner_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        ButtonFeedback.attach(backButton, findViewById(R.id.btn_banner_back));

        showImage = findViewById(R.id.showimg);

        String numberString = getResources().getString(R.string.title);

        TextView numberTv = findViewById(R.id.number);
        // Shows the item count followed by the title string, for example 24 and a space before the
        // title text.
        numberTv.setText(banner.getNumber() + " " + numberString);

        TextView sizeTV = findViewById(R.id.size);
        sizeTV.setText(banner.getSize());

        TextView titleName = findViewById(R.id.title_name);
        titleName.setText(banner.getName());

        progressBar = findViewById(R.id.button_progressbar);

        downloadLayout = findViewById(R.id.ll_down);

        downloadButton = findViewById(R.id.bt_down);

        freeButton = findViewById(R.id.bt_free);


        completeImage = findViewById(R.id.iv_complete);


        ButtonFeedback.attach(downloadButton, this);
        ButtonFeedback.attach(freeButton, this);

        freeImage = findViewById(R.id.iv_free);
        freeImage.setImageResource(R.drawable.btn_collage_pic_unlock);
        freeLabel = findViewById(R.id.tv_free);


        // Group "sticker" maps to StickerPack and any other group to BrushStickerPack; the
        // upper-cased icon must match a constant name, so "cartoon" maps to CARTOON.
        if (banner.getGroup().equals("sticker")) {
            try {
                stickerType = StickerPack.valueOf(banner.getIcon().toUpperCase());
                buyKey = stickerType.getBuykey();
                bannerName = stickerType.getName();
                shopKey = stickerType.name();
                price = stickerType.getPrice();
                isBuy = stickerType.isIsbuy();
                isAd = stickerType.isIsad();
            } catch (Exception e) {
                // An unmatched or null icon falls back to CARTOON here and to TATOO below, so the
                // key and price fields are always filled.
                stickerType = StickerPack.CARTOON;
                buyKey = stickerType.getBuykey();
                bannerName = stickerType.getName();
                shopKey = stickerType.name();
                price = stickerType.getPrice();
                isBuy = stickerType.isIsbuy();
                isAd = stickerType.isIsad();
            }
        } else {
            try {
                templateType = BrushStickerPack.valueOf(banner.getIcon().toUpperCase());
                buyKey = templateType.getBuykey();
                bannerName = templateType.getName();
                shopKey = templateType.name();
                price = templateType.getPrice();
                isBuy = templateType.isIsbuy();
                isAd = templateType.isIsad();
            } catch (Exception e) {
                e.printStackTrace();
                templateType = BrushStickerPack.TATOO;
                buyKey = templateType.getBuykey();
                bannerName = templateType.getName();
                shopKey = templateType.name();
                price = templateType.getPrice();
                isBuy = templateType.isIsbuy();
                isAd = templateType.isIsad();
            }
        }

        progressLayout = findViewById(R.id.rl_progress);
        progressView = findViewById(R.id.progress);
        noNetworkView = findViewById(R.id.nonetwork);

        // Checked in priority order: paid lock, then ad lock unless the ISBUY_AD setting is true,
        // then a package file on disk; the free button shows the price, the ad message or the
        // downloaded label.
        if (banner.isBuy() && PurchaseStore.isUnlockable(this, buyKey)) {
            downloadButton.setVisibility(View.GONE);
            freeButton.setVisibility(View.VISIBLE);
            freeImage.setVisibility(View.GONE);
            try {
                freeImage.setVisibility(View.GONE);
                freeLabel.setText(price);
            } catch (Exception e) {
                e.printStackTrace();
                // Fixed label used only if setting the price label throws.
                freeLabel.setText("$0.99");
            }
        } else if (banner.isAd() && isAdLocked(shopKey) && !SettingsHelper.getBoolean(this,
                SettingsHelper.SettingKeys.ISBUY_AD, false)) {
            downloadButton.setVisibility(View.GONE);
            freeButton.setVisibility(View.VISIBLE);
            freeImage.setVisibility(View.VISIBLE);
            freeLabel.setText(getResources().getText(R.string.ad_messenge_top));
        } else {
            // An existing file at the Downloader package path for this icon means the pack is
            // already installed.
            File file = new File(Downloader.getPackagePath(banner.getIcon()));
            if (file.exists()) {
                downloadButton.setVisibility(View.GONE);
                freeButton.setVisibility(View.VISIBLE);
                freeImage.setVisibility(View.GONE);
                completeImage.setVisibility(View.VISIBLE);
                downloaded = true;

                freeLabel.setText(getResources().getString(R.string.downloaded));
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                freeButton.setVisibility(View.GONE);
            }
        }
        // The rounded-corner option is built once per instance and reused for both preview loads
        // below.
        if (requestOptions == null)
            requestOptions = ImageOptions
                    .ofTransform(new CornerTransform(((int) getResources().getDimension(R.dimen.size4))));

        // A preview already saved on disk is loaded at once, and the method returns without
        // downloading it again.
        if (new File(externalStoragePath + banner.getSave()).exists()) {
            ImageLoader.with(context).load(externalStoragePath + banner.getSave())
                    .cacheStrategy(CacheStrategy.NONE)
                    .resize((int) (320 * density), (int) (128 * density))
                    .apply(requestOptions)
                    .into(showImage);
            return;
        }


        // Otherwise the preview is downloaded to the same path; context is this activity, and the
        // image loads only if the screen is still alive when the download succeeds.
        Downloader.getInstance(context).setListener(new DownloadListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onProgress(int current, int max) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                if ((!((Activity) context).isDestroyed()) && (!((Activity) context).isFinishing())) {
                    ImageLoader.with(context)
                            .load(externalStoragePath + banner.getSave())
                            .cacheStrategy(CacheStrategy.NONE)
                            .resize((int) (320 * density), (int) (128 * density))
                            .apply(requestOptions)
                            .into(showImage);
                }
            }
        }).downloadFile(banner.getOnline(), banner.getLink(), new File(externalStoragePath + banner.getSave()));

    }

    /**
     * 关闭结果
     */
    public void finishWithResult() {
        // Result code 1004 carries the launch position and whether any unlock or download happened
        // on this screen.
        Intent i = new Intent();
        i.putExtra("position", position);
        i.putExtra("refresh", refreshed);
        setResult(1004, i);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    private boolean resetFreeFlag() {
        // Uses the shopKey preferences file with the same key that isAdLocked reads; commit writes
        // synchronously, so a later read sees false.
        SharedPreferences shared = getSharedPreferences(shopKey, MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(shopKey, false);
        editor.commit();
        return false;
    }

    /**
     * 是否含有广告
     */
    private boolean isAdLocked(String key) {
        // Defaults to true, so a pack counts as ad-locked until its flag has been written false.
        return getSharedPreferences(key, MODE_PRIVATE)
                .getBoolean(key, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the adapter and detaching it lets the list and its views be collected once the
        // screen closes.
        if (bannerAdapter != null) {
            bannerAdapter.release();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        bannerAdapter = null;
        recyclerView = null;
        // The downloader and the static button would otherwise keep this closed screen.
        Downloader.getInstance(context).setListener(null);
        if (freeButton == findViewById(R.id.bt_free)) {
            freeButton = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Chosen again each time the screen becomes visible, so returning after connectivity
        // changes swaps the no-network view and the progress view.
        if (!Downloader.mobileConnected && !Downloader.wifiConnected) {
            noNetworkView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.INVISIBLE);
        } else {
            noNetworkView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 回调成功后的处理
     */
    public void onCallbackSuccess() {
        // Marks the pack refreshed, hides the shared free button and starts the package download
        // through the download button's click handler.
        refreshed = true;
        LogUtils.e("回调成功");
        freeButton.setVisibility(View.INVISIBLE);
        Animation showAnimation = new AlphaAnimation(1.0F, 0.0F);
        showAnimation.setDuration(500);
        showAnimation.setFillAfter(false);
        freeButton.startAnimation(showAnimation);
        downloadButton.performClick();
        if (!TextUtils.isEmpty(typeEnum)) {
            try {
                // Only sticker pack names resolve here; a brush pack name throws, and the
                // exception is logged and ignored.
                StickerPack type = StickerPack.valueOf(typeEnum.toUpperCase());
                type.setOnline(false);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析图片对象列表的JSON
     */
    public static void loadBannersFromJson() {

        // Reads the shop asset line by line and joins the lines without newlines, which JSON
        // tolerates between tokens, then parses it with Gson.
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(
                    ImageStickerUtilis.appContext.getAssets().open(
                            "json/shop/shop_sticker.json")));
            String read = null;
            while ((read = reader.readLine()) != null) {
                sb.append(read);
            }
            String source = sb.toString();
            try {
                Gson converter = new Gson();
                bannerList = (ArrayList<BannerItem>) converter.fromJson(source,
                        new TypeToken<List<BannerItem>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure leaves an empty list, while a read failure leaves bannerList
                // unchanged; the reader is closed in finally in both cases.
                bannerList = new ArrayList<BannerItem>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
