/*
 * Sets up process-wide state when the app starts and offers helpers to track and finish
 * activities. onCreate fills many public static fields, and static settings in other classes, from
 * screen size, memory class, fonts and dimension resources, so code that reads them assumes
 * onCreate has run. Work before the process-name check runs in every process of the app. Activity
 * lifecycle setup and the Business init run only in the process whose name equals the package
 * name. Activities are tracked two ways: an instance list used by exitApp, and a static map keyed
 * by event name.
 */
package grid.collage.photo.maker.lab.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;

import com.extension.sight.config.TapConfig;
import com.extension.sight.init.Business;
import com.extension.sight.life.ActivityLifeManager;
import com.ads.common.OutputSizeConfig;
import com.ads.common.ApplyTo;
import com.ads.DensityUtils;
import com.ads.SettingsHelper;
import com.ads.common.MemoryInfo;
import com.ads.common.FontManager;
import com.ads.PurchaseStore;
import com.ads.common.ContextHolder;
import com.ads.common.MemoryConfig;
import com.ads.AdConfig;
import com.ads.common.DimensConfig;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.GoogleDownloadServer.NetworkChange;
import grid.collage.photo.maker.lab.lib.instatextview.textview.InstaTextView;
import grid.collage.photo.maker.lab.newsticker.activity.ImageStickerUtilis;
import grid.collage.photo.maker.lab.newsticker.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseApplication extends MultiDexApplication {
    private static boolean borderSwitchEnabled = true;


    public static String appName = "WonderCollage";

    public static boolean isBorderSwitchEnabled() {
        return borderSwitchEnabled;
    }

    public static void setBorderSwitchEnabled(boolean enabled) {
        BaseApplication.borderSwitchEnabled = enabled;
    }


    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        BaseApplication.appName = appName;
    }

    /**
     * Holds one activity per event name; registering the same event again replaces the earlier
     * activity.
     */
    private static Map<String, Activity> activityMap = new HashMap<>();

    /**
     * Created in onCreate, so addActivity, removeActivity and exitApp assume onCreate has already
     * run.
     */
    private List<Activity> activities;
    public static int baseSize = 22;
    public static int memoryClass;
    public static int textSize = 16;
    public static int textSizeLevel = 12;
    public static Context appContext;

    public static Typeface typeface;
    public static Typeface defaultTypeface;
    /** Pixels per dp of the screen, set in onCreate. */
    public static float density;
    public static int smallPadding;
    public static String onePicFlag = "isOnepic?";
    public static String longPicFlag = "islongpic?";
    public static String diyFlag = "isdiy?";
    public static String mainPackageName = "grid.collage.photo.maker.lab";
    public static String appChannel = null;
    public static String versionName;


    private static BaseApplication instance;


    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so getInstance already returns this app during the rest
        // of startup.
        instance = this;
        super.onCreate();
        /**
         * 创建一个集合来维护所有的活动
         */
        activities = new ArrayList<>();

        //控制默认输出图片大小
        OutputSizeConfig.outSizeInt = DensityUtils.getScreenWidth(this) * 3 / 2;

        // The default output width is one and a half screen widths, e.g. 1080 px gives 1620. The
        // defaults are stored only when no output size has been saved yet, so an earlier saved
        // choice is kept.
        if (SettingsHelper.getString(this, SettingsHelper.SettingKeys.OUTSIZE, "").equals("")) {
            SettingsHelper.putString(this, SettingsHelper.SettingKeys.OUTSIZE, OutputSizeConfig.outSize);
            SettingsHelper.putInt(this, SettingsHelper.SettingKeys.OUTSIZE_INT, OutputSizeConfig.outSizeInt);
        }
        appContext = getApplicationContext();
        // The sticker purchase id and app name are set only when the running package is the main
        // package name.
        if (getBaseContext().getPackageName().equals(mainPackageName)) {
            PurchaseStore.valentineStickerBuy = "buy_valentine_day_sticker";
            BaseApplication.setAppName("WonderCollage");

        }

        /**
         * 获取最大的内存
         */
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Kept in memoryClass for ImageStickerUtilis.count; MemoryInfo gets the same value later.
        memoryClass = am.getMemoryClass();
        // A memory class above 128 on an API above KitKat counts as medium up to 256 and as high
        // above that; anything else is low. E.g. 192 on API 21 gives medium and text level 14, 512
        // gives high and 16, and 512 on API 19 gives low and 12.
        if (am.getMemoryClass() > 128 && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {

            if (am.getMemoryClass() > 128 && am.getMemoryClass() <= 256) {
                BaseApplication.mediumMemory = true;
                BaseApplication.textSizeLevel = 14;
            } else {
                BaseApplication.highMemory = true;
                BaseApplication.textSizeLevel = 16;

            }

        } else {
            BaseApplication.lowMemory = true;
            BaseApplication.textSizeLevel = 12;
        }
        // Only high-memory devices get the doubled MemoryConfig scale.
        if (BaseApplication.highMemory && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            MemoryConfig.scale = 2;
        }

        // An exception in any step is logged and skips the rest of the block, including
        // ApplyTo.setTypeface.
        try {
            BaseApplication.defaultTypeface = Typeface.DEFAULT;
            BaseApplication.typeface = Typeface.DEFAULT;
            ImageStickerUtilis.titleTypeface = BaseApplication.defaultTypeface;
            ImageStickerUtilis.count = BaseApplication.memoryClass;
            ImageStickerUtilis.weekTypeface = BaseApplication.typeface;
            ImageStickerUtilis.createWeekSticker();
            ApplyTo.setTypeface(BaseApplication.defaultTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //diy文本
        try {
            // Loads one typeface per FontManager entry, in index order. If any load throws,
            // InstaTextView keeps its previous list because setTfList is never reached.
            List<Typeface> tfList = new LinkedList<Typeface>();
            FontManager fontManager = new FontManager();

            int length = fontManager.getCount();
            for (int i = 0; i < length; ++i) {
                tfList.add(fontManager.getFont(i).getTypeface(
                        getApplicationContext()));
            }
            InstaTextView.setTfList(tfList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        smallPadding = (int) getResources().getDimension(R.dimen.size2);
        BaseApplication.unitSize = getResources().getDimension(R.dimen.size1);
        BaseApplication.density = getResources().getDisplayMetrics().density;
        // Both sizes scale with the size1 dimension in pixels; e.g. if it resolves to 3 px,
        // largeSize is 1440 and smallSize is 150.
        DimensConfig.largeSize = BaseApplication.unitSize * 480;
        DimensConfig.smallSize = BaseApplication.unitSize * 50;
        MemoryInfo.memoryClass = am.getMemoryClass();
        ImageStickerUtilis.appContext = this;
        ImageStickerUtilis.scale = BaseApplication.unitSize;
        XCRoundRectImageView.cornerRadius = smallPadding;

        // If the package is not found, the exception is logged and versionName stays null.
        try {
            versionName = getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /**
         * 启动广播监听网络情况
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Registration happens on a background thread, so the receiver may not be active
                // yet when onCreate returns.
                BaseApplication.this.registerReceiver(NetworkChange.getInstance(),
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }).start();

        ContextHolder.context = getApplicationContext();

        // Returns early in any other process. It also returns early when the process name cannot
        // be read, since getCurrentProcessName then gives null and equals is false.
        if (!getPackageName().equals(getCurrentProcessName(instance))) {
            return;
        }

        ActivityLifeManager.getInstance().onCreate(this);

        Business.init(this, new TapConfig.Builder()
                .setAppkey("YOUR_APP_KEY")
                .setKochavaKey("YOUR_KOCHAVA_KEY")
                .setIronsourceKey("YOUR_IRONSOURCE_KEY")
                .setMopubKey("YOUR_MOPUB_KEY")
                .setTapIds(AdConfig.AdPlacement.getTapIds())
                .setKeepAlive(true)
                .build());
    }


    /**
     * Finds the running process entry whose pid matches this process and returns its name. Returns
     * null when the service, the process list or a matching entry with a name is unavailable.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                .getRunningAppProcesses();
        if (runningProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningProcesses) {
            if (procInfo.pid == android.os.Process.myPid()) {
                if (procInfo.processName != null) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }


    /**
     * Set in onCreate, where exactly one of the three becomes true.
     */
    public static boolean lowMemory, mediumMemory, highMemory;

    /**
     * Always false, so callers that check it never take a debug path.
     */
    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * Pixel size of the size1 dimension, set in onCreate and used to scale DimensConfig and
     * ImageStickerUtilis.
     */
    public static float unitSize;


    @Override
    public void onTerminate() {
        super.onTerminate();
        ActivityLifeManager.getInstance().onTerminate(this);
    }

    public void addActivity(Activity activity) {
        // Skips duplicates, so each activity appears in the list at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Removing also finishes the activity; activities not in the list are left running.
     */
    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    // 销毁所有的活动
    public void exitApp() {
        // Finishes every tracked activity, then kills this process; the list itself is not
        // cleared.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void registerActivity(Activity activity, String event) {
        activityMap.put(event, activity);
    }

    /**
     * Finishes only the activity stored under the given event, then drops that key; other entries
     * stay registered.
     */
    public static void finishRegisteredActivities(String event) {
        for (String eachEvent : activityMap.keySet()) {
            Activity activity = activityMap.get(eachEvent);
            if (activity != null && eachEvent.equals(event)) {
                activity.finish();
            }
        }
        activityMap.remove(event);
    }

}
