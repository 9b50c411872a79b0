/*
 * Base activity that subclasses extend to get shared screen setup, an in-app language override,
 * progress and loading dialogs, and a rate-the-app prompt driven by remote config values. onCreate
 * forces a fullscreen, title-less, portrait window, and every onStart reapplies the locale held in
 * static fields shared by all activities; saveLanguage resets those fields so the next start
 * resolves the locale again. The rate flow runs initRemoteConfig, then checkRateConfig, which
 * counts down a per-screen number in preferences and calls showRateDialog when it passes zero. The
 * dialog's buttons write a switch that can silence later prompts, and onResume and onPause forward
 * to Business.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.extension.sight.init.Business;
import com.ads.CompleteListener;
import com.ads.TaskResult;
import com.ads.RemoteConfig;
import com.ads.RemoteConfigSettings;
import com.ads.PrefsUtils;
import com.ads.ProgressHud;
import com.ads.ProgressStyle;
import com.ads.IntentUtils;
import com.ads.DataUtils;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.dialog.RateDialogFragment;
import grid.collage.photo.maker.lab.fragment.LoadDialogFragment;
import grid.collage.photo.maker.lab.fragment.ProcessDialogFragment;

import java.util.Locale;

/**
 * Utils to be used with Activities - simply extend TemplateFragmentActivityUtils
 * to use.
 */
public class TemplateFragmentActivityUtils extends FragmentActivity {

    /**
     * Names the private preferences file that loadSavedLanguage and saveLanguage use.
     */
    public static String PREFS_NAME = "localvalue";
    /**
     * Fallback returned when no language was saved; it matches none of the LOCALE_ codes, so
     * resolveLocale then keeps the locale already in the configuration.
     */
    public static String DEFAULT_LANGUAGE = "defaultvalue";


    /**
     * Short codes stored as the saved language and compared by resolveLocale; each maps to one
     * Locale there, and an unknown code falls back to the configured locale.
     */
    public static String LOCALE_EN = "en";
    public static String LOCALE_PT_BR = "ptBR";
    public static String LOCALE_ES_ES = "esES";
    public static String LOCALE_ZH_CN = "zhCN";
    public static String LOCALE_ZH_TW = "zhTW";
    public static String LOCALE_FR_FR = "frFR";
    public static String LOCALE_DE_DE = "deDE";
    public static String LOCALE_JA_JP = "jaJP";
    public static String LOCALE_IT_IT = "itIT";
    public static String LOCALE_AR_IL = "arIL";

    public static String LOCALE_KO_KR = "koKR";
    public static String LOCALE_IN_ID = "inID";
    public static String LOCALE_TR_TR = "trTR";
    public static String LOCALE_RU_RU = "ruRU";
    /**
     * Static caches shared by every instance: currentLanguage is filled from preferences on first
     * use and currentLocale from resolveLocale; saveLanguage sets the first and clears the second.
     */
    public static Locale currentLocale;
    public static String currentLanguage;

    /**
     * Assigned only in initRemoteConfig, so checkRateConfig must not run before it.
     */
    private RemoteConfig remoteConfig;

    /**
     * Replaced by a new fragment on each showRateDialog call; the listener callbacks dismiss
     * whichever instance the field holds when they run.
     */
    private RateDialogFragment rateDialog;

    /**
     * Non-null while a hud is up; showProgressStyle uses it as a guard and dismissProgress clears
     * it.
     */
    private ProgressHud progressDialog;
    protected ProcessDialogFragment processDialogFragment;
    protected LoadDialogFragment loadDialogFragment;


    /**
     * Fetches the remote rate settings and shows the rate dialog once the stored countdown runs out.
     */
    protected void checkRateConfig(final String type) {
        // The fetch is asynchronous, so checkRateConfig returns at once and everything below runs
        // later in the completion callback.
        remoteConfig.fetch().addOnCompleteListener(this, new CompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull TaskResult<Void> task) {

                if (task.isSuccessful()) {
                    // Fetched values are activated before any of them is read below.
                    remoteConfig.activateFetched();


                    String rate_rate = remoteConfig.getString("rate_rate_org");
                    String rate_postion = remoteConfig.getString("rate_postion_org");


                    String rate_again_times = remoteConfig.getString("rate_again_times");

                    Log.e("=====firebase---" + type + "-----", rate_rate + "--" + rate_postion + "---" + rate_again_times + "-----");

                    // Only the exact string "100" enables the prompt; position "1" then applies
                    // only to Home and "2" only to Share, and any other pairing does nothing.
                    if (rate_rate.equals("100")) {
                        if (rate_postion.equals("1") && type.equals("Home")) {
                            int countdown = 0;
                            // The Home counter defaults to "0", so the first check decrements it
                            // to -1 and prompts at once. Example: with rate_again_times "3", the
                            // counter is reset to 3, later checks store 2, 1, 0, then -1, and the
                            // prompt returns on the fourth check.
                            String storedCount = PrefsUtils.getString(TemplateFragmentActivityUtils.this, "Dialog_Home_Num", "0");

                            // The else branch is reached only when a blank string was stored; it
                            // prompts and resets the counter just as the countdown path does.
                            if (storedCount != null && !storedCount.equals("")) {
                                countdown = Integer.parseInt(storedCount);

                                // The decremented value is written back before the test, so each
                                // check uses up one step whether or not the prompt shows.
                                countdown -= 1;

                                PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_Home_Num", countdown + "");

                                if (countdown == -1) {

                                    // Switch rule: empty means never answered and prompts, "0"
                                    // (written by the dialog's rate and suggest buttons)
                                    // suppresses it, and any other value prompts.
                                    String ALL_OPEN = PrefsUtils.getString(TemplateFragmentActivityUtils.this, "Dialog_ALL_OPEN", "");
                                    if (ALL_OPEN != null && !ALL_OPEN.equals("")) {
                                        if (!ALL_OPEN.equals("0")) {
                                            showRateDialog("Home");
                                        }
                                        Log.e("===总开关---", ALL_OPEN);
                                    } else {
                                        showRateDialog("Home");
                                    }

                                    // The counter restarts from the remote value even when the
                                    // switch suppressed the dialog; Integer.parseInt on the next
                                    // check needs this value to be numeric.
                                    PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_Home_Num", rate_again_times);
                                }
                            } else {
                                String ALL_OPEN = PrefsUtils.getString(TemplateFragmentActivityUtils.this, "Dialog_ALL_OPEN", "");
                                if (ALL_OPEN != null && !ALL_OPEN.equals("")) {
                                    if (!ALL_OPEN.equals("0")) {
                                        showRateDialog("Home");
                                    }
                                    Log.e("===总开关---", ALL_OPEN);
                                } else {
                                    showRateDialog("Home");
                                }
                                PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_Home_Num", rate_again_times);
                            }

                            // In the blank-counter branch countdown is still 0 here, so the log
                            // shows 0.
                            Log.e("====首页请求次数----", "==Success==" + countdown + "--总次数==" + rate_again_times);
                        } else if (rate_postion.equals("2") && type.equals("Share")) {
                            // Unlike Home, the Share counter defaults to empty, so a first Share
                            // check takes the else branch and prompts without counting down.
                            String storedCount = PrefsUtils.getString(TemplateFragmentActivityUtils.this, "Dialog_Share_Num", "");

                            if (storedCount != null && !storedCount.equals("")) {

                                int countdown = Integer.parseInt(storedCount);

                                countdown -= 1;

                                PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_Share_Num", countdown + "");

                                // Same -1 trigger as Home, but gated by its own switch key, so
                                // answering on one screen leaves the other able to prompt.
                                if (countdown == -1) {

                                    String ALL_OPEN = PrefsUtils.getString(TemplateFragmentActivityUtils.this, "Dialog_ALL_Share_OPEN", "");
                                    if (ALL_OPEN != null && !ALL_OPEN.equals("")) {
                                        if (!ALL_OPEN.equals("0")) {
                                            showRateDialog("Share");
                                        }
                                        Log.e("===总开关---", ALL_OPEN);
                                    } else {
                                        showRateDialog("Share");
                                    }

                                    PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_Share_Num", rate_again_times);
                                }

                                Log.e("====分享请求次数----", "==Success==" + countdown + "--总次数==" + rate_again_times);
                            } else {
                                String ALL_OPEN = PrefsUtils.getString(TemplateFragmentActivityUtils.this, "Dialog_ALL_Share_OPEN", "");
                                if (ALL_OPEN != null && !ALL_OPEN.equals("")) {
                                    if (!ALL_OPEN.equals("0")) {
                                        showRateDialog("Share");
                                    }
                                    Log.e("===总开关---", ALL_OPEN);
                                } else {
                                    showRateDialog("Share");
                                }

                                PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_Share_Num", rate_again_times);
                            }
                        }
                    }
                } else {
                    Log.e("=====firebase---", "----失败-");
                    // A failed fetch only logs and shows a toast; counters are untouched, so the
                    // next check runs the whole flow again.
                    Toast.makeText(TemplateFragmentActivityUtils.this, "Fetch failed", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Must be called before checkRateConfig; type is passed through unchanged, and checkRateConfig
     * acts only on "Home" or "Share".
     */
    protected void initRemoteConfig(String type) {
        remoteConfig = RemoteConfig.getInstance();

        // Builds settings with no options changed, then registers the bundled XML defaults before
        // the first fetch.
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(configSettings);

        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        checkRateConfig(type);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content view is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    }

    /**
     * Creates a fresh dialog each time, then shows it with the class name as its fragment tag.
     */
    protected void showRateDialog(String type) {
        createRateDialog(type);
        rateDialog.show(getSupportFragmentManager(), RateDialogFragment.class.getName());
    }

    protected void createRateDialog(final String type) {
        rateDialog = new RateDialogFragment();
        // Not cancelable, so the dialog closes only through the three listener callbacks, each of
        // which dismisses it.
        rateDialog.setCancelable(false);
        rateDialog.setOnRateDialogFragmentClickListener(new RateDialogFragment.RateDialogListener() {
            @Override
            public void onSuggest() {
                // Writing "0" to this screen's switch stops checkRateConfig from showing the
                // prompt there again; the other screen's switch is left as it is.
                if (type.equals("Home")) {
                    PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_ALL_OPEN", "0");
                } else {
                    PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_ALL_Share_OPEN", "0");
                }

                IntentUtils.sendEmail(TemplateFragmentActivityUtils.this, new String[]{"feedback@mail.example"}, getResources().getString(R.string.app_name) + "  feedback", "open with", null);
                rateDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onRate() {
                if (type.equals("Home")) {
                    PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_ALL_OPEN", "0");
                } else {
                    PrefsUtils.putString(TemplateFragmentActivityUtils.this, "Dialog_ALL_Share_OPEN", "0");
                }


                // Rating likewise silences this screen's prompt before opening the store page for
                // this package.
                IntentUtils.openMarket(TemplateFragmentActivityUtils.this, getPackageName(), "");

                rateDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onClose() {
                // Closing writes no switch, so the prompt comes back the next time that screen's
                // countdown reaches -1.
                rateDialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Shows the progress bar
     */
    public void showProgress() {
        // Exceptions from building or showing the hud are swallowed, so the caller never sees a
        // failure.
        try {
            showAllProgressTypes();
        } catch (Exception e) {
        }
    }

    protected void showAllProgressTypes() {
        // Although this walks every style, showProgressStyle returns early once a hud exists, so
        // only the first value of ProgressStyle is ever shown.
        for (ProgressStyle style : ProgressStyle.values()) {
            showProgressStyle(style);
        }
    }

    protected void showProgressStyle(ProgressStyle progressStyle) {
        // Only start if called the first time
        if (progressDialog != null) {
            return;
        }

        // The backdrop colour carries an alpha byte, so the screen behind stays partly visible
        // under the white indicator and label.
        progressDialog = new ProgressHud(this);
        String label = getResources().getString(R.string.dlg_processing);
        progressDialog.setStyle(progressStyle)
                .setIndicatorColor(Color.parseColor("#ffffff"))
                .setLabel(label)
                .setLabelSize(16.0F)
                .setLabelColor(Color.WHITE)
                .setBackgroundColor(Color.parseColor("#90000000"))
                .show();
    }

    /**
     * Hides the progress bar
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the field lets the next showProgress build a new hud.
                progressDialog = null;
            }

            if (processDialogFragment != null) {
                // The process fragment is both dismissed and removed in a back-stack transaction;
                // nothing in this class assigns processDialogFragment, so only subclasses set it.
                processDialogFragment.dismissAllowingStateLoss();

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(processDialogFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                processDialogFragment = null;
            }

        } catch (Exception e) {
        }

    }

    /**
     * Click listener that finishes the enclosing activity; as an inner class it holds a reference
     * to that activity.
     */
    public class FinishOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Reapplied on every start, so a language saved from another screen takes effect when this
        // one comes back to the foreground.
        TemplateFragmentActivityUtils.applyLocale(this);
    }

    private static void applyLocale(Context context) {
        // Resolved once and cached; later calls reuse it until saveLanguage clears it.
        if (currentLocale == null)
            currentLocale = resolveLocale(context);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        config.locale = currentLocale;
        // Updates the shared Resources configuration in place, so later string lookups through
        // this context use the chosen locale.
        res.updateConfiguration(config, dm);
    }


    public static Locale resolveLocale(Context context) {
        if (currentLanguage == null)
            currentLanguage = loadSavedLanguage(context);

        Locale loc = null;

        // Example: a saved "ptBR" gives Locale pt_BR, while the default "defaultvalue" matches no
        // branch and yields the locale already in the configuration.
        if (currentLanguage.equals(LOCALE_EN))
            loc = Locale.ENGLISH;
        else if (currentLanguage.equals(LOCALE_ZH_CN))
            loc = Locale.CHINA;
        else if (currentLanguage.equals(LOCALE_ZH_TW))
            loc = Locale.TRADITIONAL_CHINESE;
        else if (currentLanguage.equals(LOCALE_ES_ES))
            loc = new Locale("es", "ES");
        else if (currentLanguage.equals(LOCALE_PT_BR))
            loc = new Locale("pt", "BR");
        else if (currentLanguage.equals(LOCALE_FR_FR))
            loc = new Locale("fr", "FR");
        else if (currentLanguage.equals(LOCALE_DE_DE))
            loc = new Locale("de", "DE");
        else if (currentLanguage.equals(LOCALE_JA_JP))
            loc = new Locale("ja", "JP");
        else if (currentLanguage.equals(LOCALE_IT_IT))
            loc = new Locale("it", "IT");
        else if (currentLanguage.equals(LOCALE_AR_IL))
            loc = new Locale("ar", "IL");
        else if (currentLanguage.equals(LOCALE_KO_KR))
            loc = new Locale("ko", "KR");
        else if (currentLanguage.equals(LOCALE_IN_ID))
            loc = new Locale("in", "ID");
        else if (currentLanguage.equals(LOCALE_TR_TR))
            loc = new Locale("tr", "TR");
        else if (currentLanguage.equals(LOCALE_RU_RU))
            loc = new Locale("ru", "RU");

        else
            loc = context.getResources().getConfiguration().locale;

        return loc;
    }

    public static String loadSavedLanguage(Context context) {
        // The preference file and the key inside it share the same name.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_NAME, DEFAULT_LANGUAGE);
    }

    public static boolean saveLanguage(Context context, String language) {
        // Setting the cache first and clearing currentLocale makes the next applyLocale resolve
        // the new language without reading preferences again.
        currentLanguage = language;
        currentLocale = null;

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded.
        return prefs
                .edit()
                .putString(PREFS_NAME, language)
                .commit();
    }



    protected void showLoadDialog() {

        try {
            // Any existing loading fragment is removed first, so the null test below always passes
            // and each call shows a new fragment.
            if (loadDialogFragment != null) { // if it exists then remove it first
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(loadDialogFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                loadDialogFragment = null;
            }

            if (loadDialogFragment == null) {
                loadDialogFragment = new LoadDialogFragment();
                String msg = getResources().getString(R.string.dlg_processing);
                Bundle bundle = new Bundle();
                // The message reaches the fragment through its arguments bundle under the "text"
                // key.
                bundle.putString("text", msg);
                loadDialogFragment.setArguments(bundle);
            }

            loadDialogFragment.show(getSupportFragmentManager(), "process");
        } catch (Exception ex) {

        }

    }

    protected void dismissLoadDialog() {
        try {
            if (loadDialogFragment != null) {
                // Mirrors dismissProgress: dismiss, remove in a back-stack transaction, then clear
                // the field so showLoadDialog starts fresh.
                loadDialogFragment.dismissAllowingStateLoss();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(loadDialogFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                loadDialogFragment = null;
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity, and this method returns false for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    protected void hideSystemUi() {
        View decorView = getWindow().getDecorView();

        // Hide the status bar and the navigation bar.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // Below KitKat no flags are applied at all, because setSystemUiVisibility is called only
        // inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    protected void putStoredValue(String key, String value) {
        // Stores the value with flag 1, the same number hasStoredValue tests for.
        DataUtils.putValue(this, key, value, 1);
    }

    protected boolean hasStoredValue(String key, String value) {
        int readFlag = DataUtils.readValue(this, key, value);
        // Returns false only when readValue yields 1, and true for any other result.
        return !(readFlag == 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are forwarded to Business in step with the activity's own lifecycle.
        Business.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Business.onPause(this);
    }

}
