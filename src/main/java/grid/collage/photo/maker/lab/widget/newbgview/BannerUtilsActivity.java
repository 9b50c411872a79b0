/*
 * Shows the detail page for one shop background item. The item comes from the intent, or is looked
 * up in the bundled background list by matching its icon against the "typeEnum" extra. initViews
 * resolves the item's ShopType, falling back to DESSERT, and from it the buy key, download name
 * and shop key. It then picks which button to show and loads the preview image, downloading it
 * first if the file is not on external storage. Download clicks go through ResourceDownloader. Ad
 * unlocks come back as result 1002 for request 1001 and clear a per-shop preference flag. The back
 * key and the back button both leave through finishWithResult.
 */
package grid.collage.photo.maker.lab.widget.newbgview;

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

import com.ads.ButtonFeedback;
import com.ads.CacheStrategy;
import com.ads.CornerTransform;
import com.ads.DownloadListener;
import com.ads.ImageLoader;
import com.ads.ImageOptions;
import com.ads.LogUtils;
import com.ads.PurchaseStore;
import com.ads.ResourceDownloader;
import com.ads.SettingsHelper;
import com.ads.ShopItem;
import com.ads.ShopType;
import com.ads.BrushStickerPack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.TemplateFragmentActivityUtils;
import grid.collage.photo.maker.lab.newsticker.activity.ImageStickerUtilis;
import grid.collage.photo.maker.lab.newsticker.activity.ToloadUtilsActivity;
import grid.collage.photo.maker.lab.newsticker.activity.adapter.BannerAdapter;
import grid.collage.photo.maker.lab.newsticker.view.ButtonProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner商城详情页
 */
public class BannerUtilsActivity extends TemplateFragmentActivityUtils {

    /**
     * Set to this activity in onCreate; the preview download callback casts it back to Activity to
     * check whether the page is still alive.
     */
    private Context context;
    // 显示大图
    private ImageView showImage;
    // 按钮显示
    private boolean isBuy, isAd;
    // 下载按钮
    private RelativeLayout downloadButton;
    // 免费/解锁按钮
    public RelativeLayout freeButton;
    // 显示工具
    private ImageOptions imageTransform;
    // 正在下载
    private ButtonProgressBar progressBar;
    // 下载布局
    private LinearLayout downloadLayout;

    /**
     * Becomes true after a lock-free download, an ad unlock result or a purchase callback, and is
     * returned to the caller as the "refresh" extra.
     */
    public boolean refreshed;

    // 是否已下载
    private Boolean downloaded = false;

    /**
     * Shared by every instance: loadStickerList and loadBgList both overwrite it, so it holds
     * whichever list was loaded last.
     */
    public static ArrayList<ShopItem> shopList;

    /**
     * Returned unchanged as the "position" extra so the caller knows which entry to update.
     */
    private int position;//传过来的点击的位置
    private ImageView completeIcon;
    private ShopItem item;
    /**
     * Taken from the resolved ShopType and passed to PurchaseStore.isUnlockable to decide whether
     * the item is still for sale.
     */
    private String buyKey;
    /**
     * Assigned in initViews, either to the constant matching the item's icon or to DESSERT.
     */
    private ShopType type;
    private String typeEnum;

    private RecyclerView recyclerView;
    private BannerAdapter adapter;
    private String itemName;
    private String shopKey;
    private View progressView;
    private View noNetworkView;
    private TextView freeLabel;
    private ImageView freeIcon;
    private String price;
    private BrushStickerPack onlineItem;
    private RelativeLayout progressLayout;
    /**
     * Sent by finishWithResult; onActivityResult has a parameter with the same name that hides
     * this field inside that method.
     */
    public static int resultCode = 1005;//加载完毕时的回传值

    private boolean isBg;
    /**
     * Read once when the activity is constructed; it scales the 320x128 preview size, so a scale
     * of 2 loads the image at 640x256.
     */
    float scale = ImageStickerUtilis.scale;

    /**
     * Loads the sticker list only when nothing is loaded yet; if loadBgList ran first, the
     * background list is returned instead.
     */
    public static ArrayList<ShopItem> getShopList(){
        if(shopList == null){
            loadStickerList();
        }
        return shopList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_banner);
        context = this;
        Intent intent = getIntent();
        // The item is passed as a Serializable extra under "list"; when it is absent, the lookup
        // below is tried.
        item = (ShopItem) intent.getSerializableExtra("list");
        position = intent.getIntExtra("position", 0);
        typeEnum = intent.getStringExtra("typeEnum");
        isBg = intent.getBooleanExtra("isBg",false);
        // Fallback path: equals is called on typeEnum, so the "typeEnum" extra must be present
        // here. The comparison is case-sensitive against the item's icon, and the first match
        // wins.
        if(item==null){
            loadBgList();
            LogUtils.e("list:"+shopList);
            if(shopList!=null){
                for (ShopItem item : shopList) {
                    LogUtils.e("icon:" + item.getIcon());
                    LogUtils.e("type:" + typeEnum);
                    if (typeEnum.equals(item.getIcon())) {
                        this.item = item;
                        break;
                    }
                }
            }
        }
        // Everything after this dereferences item, so the page closes before any view is set up.
        if (item == null) {
            finish();
            return;
        }
        // Order matters: initViews sets progressLayout, the buttons and itemName, which the
        // recycler listener and the click handlers use.
        initViews();
        initRecyclerView();
        bindClickListeners();
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        //下载按钮点击事件
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //判断网络状况
                if (!ResourceDownloader.wifiConnected && !ResourceDownloader.mobileConnected) {
                    //弹出提示
                    Toast.makeText(BannerUtilsActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bar is reset to zero before the download reports its real maximum through
                // onProgress.
                progressBar.setMax(1.0F);
                progressBar.setMin(1);
                progressBar.setProgress(0);
                // Clicks stay disabled while the download runs so it cannot be started twice;
                // onError turns them back on.
                downloadButton.setClickable(false);
                ButtonFeedback.playPress(downloadButton);
                downloadLayout.setVisibility(View.GONE);
                //下载
                ResourceDownloader.getInstance(ImageStickerUtilis.appContext).setListener(new DownloadListener() {

                    // Uses the application context, so the toast still works if the page has gone.
                    public void onError() {
                        Toast.makeText(ImageStickerUtilis.appContext, R.string.check_net, Toast.LENGTH_SHORT).show();
                        // A failed download can be tried again.
                        downloadButton.setClickable(true);
                        downloadLayout.setVisibility(View.VISIBLE);
                    }

                    // buy is non-null only for a paid type the store still reports as unlockable;
                    // ad is non-null only for an ad type whose preference flag is still true while
                    // ImageStickerUtilis.enabled holds. The button is hidden only when both are
                    // null. For example, isBuy true with isUnlockable true leaves the button
                    // hidden-layout state as it is and refreshed false.
                    public void onSuccess() {
                        //购买过可以使用  被广告锁住
                        Integer buy = isBuy && PurchaseStore.isUnlockable(BannerUtilsActivity.this, buyKey) ? 1 : null;
                        Integer ad = isAd && isPrefEnabled(shopKey) && ImageStickerUtilis.enabled ? 1 : null;
                        if (buy == null && ad == null) {
                            downloadButton.setVisibility(View.GONE);
                            Animation alphaAnimation = new AlphaAnimation(1, 0);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setFillAfter(false);
                            downloadButton.startAnimation(alphaAnimation);
                            //下载完毕
                            if (!TextUtils.isEmpty(typeEnum)) {
                                // valueOf throws IllegalArgumentException if the upper-cased
                                // typeEnum names no constant.
                                ShopType.valueOf(typeEnum.toUpperCase()).setOnline(false);
                            }
                            refreshed = true;
                        }
                    }

                    // Replaces the initial maximum of 1 with the downloader's real total on each
                    // update.
                    public void onProgress(int progress, int max) {
                        progressBar.setMax(max);
                        progressBar.setProgress(progress);
                    }

                    public void onStart() {
                    }
                }).downloadByName(itemName);
            }
        });
        //广告下载按钮点击事件
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True only when initViews found the item's saved file already on disk.
                if (downloaded) {
                    Toast.makeText(BannerUtilsActivity.this, R.string.downloaded, Toast.LENGTH_SHORT).show();
                } else if (item.isBuy() && PurchaseStore.isUnlockable(BannerUtilsActivity.this, buyKey)) { //付费内容
                    // Runs after 200 ms on a Handler created on the UI thread; this branch only
                    // logs the buy key.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e("购买广告");
                            logMessage(buyKey);
                        }
                    }, 200);
                } else { //广告内容
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Connectivity is checked again when the delayed task runs, because it
                            // may have changed during the 200 ms wait.
                            if (!ResourceDownloader.mobileConnected && !ResourceDownloader.wifiConnected) {
                                Toast.makeText(BannerUtilsActivity.this, R.string.check_net, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Runs the download button's listener even though that button is
                            // hidden, starting the download of itemName before the unlock page
                            // opens with request code 1001.
                            downloadButton.performClick();
                            //下载素材跳到 所有可下载页面
                            Intent intent = new Intent(BannerUtilsActivity.this, ToloadUtilsActivity.class);
                            intent.putExtra("shop", shopKey);
                            startActivityForResult(intent, 1001);
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed through finishWithResult so the caller always gets the position and
        // refresh flag, then the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finishWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the unlock page's success result (request 1001, result 1002) is handled; any other
        // result leaves the page unchanged.
        if (requestCode == 1001 && resultCode == 1002) {
            //广告解锁
            boolean canbuy = clearBuyFlag();
            if (!canbuy) {
                refreshed = true;
                freeButton.setVisibility(View.GONE);
                Animation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(500);
                alphaAnimation.setFillAfter(false);
                freeButton.startAnimation(alphaAnimation);
                if (type != null) {
                    type.setOnline(false);
                } else {
                    onlineItem.setOnline(false);
                }
                //点击背景初始化
                if (!TextUtils.isEmpty(typeEnum)) {
                    if (type != null) {
                        type.setOnline(false);
                    } else {
                        onlineItem.setOnline(false);
                    }
                }
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rcy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The layout manager refuses vertical scrolling, so the list never scrolls by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter receives the item's own sub-list and is released in onDestroy.
        adapter = new BannerAdapter(BannerUtilsActivity.this, item.getList());
        adapter.setScrollListener(new BannerAdapter.BannerScrollListener() {
            @Override
            public void onScrolled(int visiblePosition, int visilast) {
                // When the first and last visible positions are equal, the progress layout fades
                // over one second and is hidden. Otherwise it is shown again, for example hidden
                // for (3, 3) and shown for (2, 5).
                if(visiblePosition == visilast){
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(1000);
                    animationSet.addAnimation(alphaAnimation);
                    progressLayout.startAnimation(animationSet);
                    progressLayout.setVisibility(View.GONE);
                }else if(progressLayout.getVisibility()!=View.VISIBLE && visilast!=visiblePosition){
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title_name)).setTypeface(ImageStickerUtilis.titleTypeface);
        ((TextView) findViewById(R.id.freedownload_tv)).setTypeface(ImageStickerUtilis.titleTypeface);
        ((TextView) findViewById(R.id.tv_free)).setTypeface(ImageStickerUtilis.titleTypeface);

        //退出页面
        View btnBannerBack = findViewById(R.id.banner_back);
        btnBannerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // Links press feedback on the back area to the inner back button view.
        ButtonFeedback.attach(btnBannerBack, findViewById(R.id.btn_banner_back));
        //大图
        showImage = findViewById(R.id.showimg);
        // Used as a unit after the item count, giving a label such as "12 " followed by this
        // string.
        String string = getResources().getString(R.string.bottom_4background);
        //数量
        ((TextView) findViewById(R.id.number)).setText(item.getNumber() + " " + string);
        //占用存储
        ((TextView) findViewById(R.id.size)).setText(item.getSize());
        ((TextView) findViewById(R.id.title_name)).setText(item.getName());
        progressBar = findViewById(R.id.button_progressbar);

        downloadLayout = findViewById(R.id.ll_down);
        downloadButton = findViewById(R.id.bt_down);
        freeButton = findViewById(R.id.bt_free);

        completeIcon = findViewById(R.id.iv_complete);

        ButtonFeedback.attach(downloadButton, this);
        ButtonFeedback.attach(freeButton, this);

        freeIcon = findViewById(R.id.iv_free);
        freeIcon.setImageResource(R.drawable.btn_collage_pic_unlock);
        freeLabel = findViewById(R.id.tv_free);
        //根据icon取对应的类型
        try {
            // An icon that matches no constant throws IllegalArgumentException, and a null icon
            // throws NullPointerException; both land in the catch, which uses DESSERT.
            type = ShopType.valueOf(item.getIcon().toUpperCase());
            buyKey = type.getBuyKey();
            itemName = type.getName();
            shopKey = type.name();
            price = type.getPrice();
            isBuy = type.isBuy();
            isAd = type.isIsad();
        } catch (Exception e) {
            //找不到对应类型时使用默认类型
            type = ShopType.DESSERT;
            buyKey = type.getBuyKey();
            itemName = type.getName();
            shopKey = type.name();
            price = type.getPrice();
            isBuy = type.isBuy();
            isAd = type.isIsad();
        }

        //进度与无网络提示
        progressLayout = findViewById(R.id.rl_progress);
        progressView = findViewById(R.id.progress);
        noNetworkView = findViewById(R.id.nonetwork);
        //判断是否付费购买或者解锁
        if (item.isBuy() && PurchaseStore.isUnlockable(this, buyKey)) {
            downloadButton.setVisibility(View.GONE);
            freeButton.setVisibility(View.VISIBLE);
            freeIcon.setVisibility(View.GONE);
            //显示价格
            try {
                freeIcon.setVisibility(View.GONE);
                freeLabel.setText(price);
            } catch (Exception e) {
                e.printStackTrace();
                // Fallback label used only if setting the price throws.
                freeLabel.setText("$0.99");
            }
        } else if (item.isAd() && isPrefEnabled(shopKey) && !SettingsHelper.getBoolean(BannerUtilsActivity.this, SettingsHelper.SettingKeys.ISBUY_AD, false)) {
            downloadButton.setVisibility(View.GONE);
            freeButton.setVisibility(View.VISIBLE);
            freeIcon.setVisibility(View.VISIBLE);
            freeLabel.setText(getResources().getText(R.string.ad_messenge_top));
        } else if (new File(ResourceDownloader.getSavedPath(item.getIcon())).exists()) {
            //素材包和背景已经下载
            downloadButton.setVisibility(View.GONE);
            freeButton.setVisibility(View.VISIBLE);
            freeIcon.setVisibility(View.GONE);
            completeIcon.setVisibility(View.VISIBLE);
            // Makes later free-button clicks show the "downloaded" toast instead of starting
            // anything.
            downloaded = true;
            freeLabel.setText(getResources().getString(R.string.downloaded));
        } else {
            //未下载状态
            downloadButton.setVisibility(View.VISIBLE);
            freeButton.setVisibility(View.GONE);
        }
        //初始化imageTransform
        if (imageTransform == null) {
            // Built once with a corner radius from the size4 dimension and shared by both preview
            // loads below.
            imageTransform = ImageOptions.ofTransform(new CornerTransform((int) getResources().getDimension(R.dimen.size4)));
        }
        // The preview path is externalDir joined directly with item.getSave(); no separator is
        // added. A missing file is downloaded to that path before being shown.
        if (!new File(externalDir + item.getSave()).exists()) {
            //下载图片
            ResourceDownloader.getInstance(context).setListener(new DownloadListener() {
                @Override
                public void onSuccess() {
                    // The callback can arrive after the user has left, so the image is loaded only
                    // while the activity is neither destroyed nor finishing.
                    if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                        // Caching is set to NONE so the newly written file is read from disk
                        // rather than from a cached copy.
                        ImageLoader.with(context).load(externalDir + item.getSave()).cacheStrategy(CacheStrategy.NONE).resize((int) (320 * scale), (int) (128 * scale)).apply(imageTransform).into(showImage);
                    }
                }

                @Override
                public void onError() {

                }

                @Override
                public void onProgress(int progress, int max) {

                }

                @Override
                public void onStart() {

                }
            }).downloadFile(item.getOnline(), item.getLink(), new File(externalDir + item.getSave()));
        } else {
            ImageLoader.with(context).load(externalDir + item.getSave()).cacheStrategy(CacheStrategy.NONE).resize((int) (320 * scale), (int) (128 * scale)).apply(imageTransform).into(showImage);
        }
    }

    /**
     * 传值到上一个页面
     */
    public void finishWithResult() {
        // Builds the result handed back to the caller: the clicked position and whether anything
        // changed, under result code 1005.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("refresh", refreshed);
        setResult(resultCode, intent);
        finish();
        // The fade transition is applied after finish so it replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 清除广告锁定标记
     */
    private boolean clearBuyFlag() {
        // The preference file and the key inside it are both named shopKey; commit writes
        // synchronously before the method returns false.
        SharedPreferences.Editor settingsEditor = getSharedPreferences(shopKey, Context.MODE_PRIVATE).edit();
        settingsEditor.putBoolean(shopKey, false);
        settingsEditor.commit();
        return false;
    }

    /**
     * 检查广告是否屏蔽
     */
    private boolean isPrefEnabled(String pref) {
        // Defaults to true when nothing has been stored, so an item counts as ad-locked until
        // clearBuyFlag writes false.
        return getSharedPreferences(pref, Context.MODE_PRIVATE).getBoolean(pref, true);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Releases the adapter and detaches it so the recycler holds no reference to it after the
        // page is gone.
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
    }

    @Override
    public void onStart() {
        // Runs on each return to the foreground and switches between the no-network view and the
        // progress view.
        super.onStart();
        //没有网络
        if (!ResourceDownloader.mobileConnected && !ResourceDownloader.wifiConnected) {
            noNetworkView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            return;
        }
        noNetworkView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * 输出购买key日志
     */
    private void logMessage(String item) {

        LogUtils.e(item);

    }

    /**
     * 购买成功回调
     */
    public void onCallbackSuccess() {
        // Called on a successful purchase: it marks the page as changed, fades out the unlock
        // button and clears the buy flag on the matching ShopType.
        refreshed = true;
        LogUtils.e("回调成功");
        freeButton.setVisibility(View.GONE);
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(false);
        freeButton.startAnimation(alphaAnimation);
        //点击背景初始化
        if (!TextUtils.isEmpty(typeEnum)) {
            // valueOf throws IllegalArgumentException if the upper-cased typeEnum is not a
            // constant name.
            ShopType.valueOf(typeEnum.toUpperCase()).setBuy(false);
        }
    }

    /**
     * Read once at class load; file paths are formed by appending item save paths straight onto
     * this root.
     */
    public static String externalDir = Environment.getExternalStorageDirectory().getPath();
    public static String defaultText = "";

    /**
     * Reads the whole asset line by line, dropping line breaks, and parses it with Gson. A parse
     * failure leaves an empty list; a read failure leaves shopList as it was, possibly null.
     */
    public static void loadStickerList(){
        StringBuilder json = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(ImageStickerUtilis.appContext.getAssets().open("json/shop/shop_sticker.json")));
            String line = "";
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            String s = json.toString();
            try{
                Gson gson = new Gson();
                shopList = gson.fromJson(s, new TypeToken<List<ShopItem>>() {}.getType());
            }catch(Exception e){
                e.printStackTrace();
                shopList = new ArrayList<ShopItem>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as loadStickerList but for the background asset, and it overwrites the same
     * shared shopList.
     */
    public static void loadBgList(){
        StringBuilder json = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(ImageStickerUtilis.appContext.getAssets().open("json/shop/shop_bg.json")));
            String line = "";
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            String s = json.toString();
            try{
                Gson gson = new Gson();
                shopList = gson.fromJson(s, new TypeToken<List<ShopItem>>() {}.getType());
            }catch(Exception e){
                e.printStackTrace();
                shopList = new ArrayList<ShopItem>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
