/*
 * Runs the sticker-picking screen, where a ViewPager of sticker packs is paired with a horizontal
 * RecyclerView tab strip, and the user can also pick a gallery image to build a new sticker. The
 * chosen stickers, the per-page flags, and the current page live in static fields, so they outlast
 * a restart of the activity. Pager page changes scroll the strip through scrollToPosition, and
 * strip taps move the pager; programmaticScroll keeps the two from triggering each other twice.
 * Confirming copies the selection into StickerResultCache and clears it, and onDestroy also clears
 * it unless restartActivity has turned shouldCleanup off. createWeekSticker separately draws a
 * calendar sticker into static fields.
 */
package grid.collage.photo.maker.lab.newsticker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.LogUtils;
import com.ads.BitmapLoader;
import com.ads.common.StickerInfo;
import com.ads.StickerCatalog;
import com.ads.ButtonFeedback;
import com.ads.common.StickerHistory;
import com.ads.StickerResource;
import com.ads.StickerResultCache;
import com.ads.ImageLoader;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.TemplateFragmentActivityUtils;
import grid.collage.photo.maker.lab.newsticker.activity.adapter.StickerNewAdapter;
import grid.collage.photo.maker.lab.newsticker.activity.adapter.StickerNewPagerAdapter;
import grid.collage.photo.maker.lab.newsticker.layout.StickerNewFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageStickerUtilis extends TemplateFragmentActivityUtils implements StickerNewFragment.StickerPickListener
{
    private ViewPager viewPager;
    //选中的数量
    private TextView chooseCountText;
    private RecyclerView recyclerView;
    private StickerNewPagerAdapter pagerAdapter;
    private ImageView pagerBcImg;
    /**
     * Strip adapter; its selected position is set from onPageSelected so the highlighted tab
     * follows the visible page.
     */
    StickerNewAdapter stickerAdapter;
    View guideView;
    //sticker ids
    private List<Integer> stickerIds;
    private List<Integer> recentIds;
    //sticker order
    private List<Integer> stickerOrder;
    public static final int REQUEST_PICK = 9;
    public static final int REQUEST_CONSTRUCT = 4098;
    //recycler layout manager
    LinearLayoutManager layoutManager;
    //middle visible position of the recycler
    int centerPosition = 1;
    //selected sticker paths
    public static List<String> selectedStickers = new ArrayList<String>();
    //selected sticker info, keyed by sticker path
    public static Map<String, StickerInfo> selectedStickerMap = new ArrayMap<String, StickerInfo>();
    //current page sequence
    private static int currentPage;
    //save page selected state
    private static ArrayList<boolean[]> pageSelections;
    private Bitmap blurBackground;
    /**
     * True only between a strip tap and the end of scrollToPosition, so onPageSelected skips its
     * own strip scroll for pager moves the strip caused.
     */
    private boolean programmaticScroll = false;
    private LinearLayout selectedButton;
    private PopupWindow guidePopup;
    //log tag
    private static final String logTag = "ImageStickerUtilis";
    public static Bitmap stickerBitmap;
    public static float scale;
    public static Typeface weekTypeface;// calendar font
    public static Context appContext;
    public static String weekIconPath;
    public static String imagePath = "";
    public static boolean enabled = true;
    public static int count;
    //ordering view
    private View orderView;
    public static Typeface titleTypeface;
    //need to clear all cache
    private boolean shouldCleanup=true;

    /**
     * Whether there is sticker history
     */
    private boolean hasHistory() {
        // Any history entry means buildStickerList puts the history banner at index 0.
        List<StickerInfo> recentStickers = StickerHistory.getInstance(this).getHistory();
        return recentStickers!=null&&recentStickers.size()>0;
    }
    /**
     * Builds the arrays once, one per pack plus one extra; the first five get 200 flags and the
     * rest get 50. For example, 7 packs give 8 arrays, with indices 0–4 of length 200 and 5–7 of
     * length 50. It reads the static appContext, which must be set before the first call.
     */
    public static ArrayList<boolean[]> getPageSelections() {
        if (pageSelections == null) {
            pageSelections = new ArrayList<boolean[]>(StickerCatalog.getStickerPacks(appContext).size() + 1);
            LogUtils.e(pageSelections.size());
            for (int i = 0; i < StickerCatalog.getStickerPacks(appContext).size() + 1; i++) {
                if (i < 5)
                    pageSelections.add(i, new boolean[200]);
                else
                    pageSelections.add(i, new boolean[50]);//other picture
            }
        }
        return pageSelections;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collage_activity_sticker_new);
        initTopViews();
        viewPager = findViewById(R.id.mypager);
        if (blurBackground == null) {
            blurBackground = BitmapLoader.load(getResources(), "bg/blur3.jpg", 2);
        }
        ImageView imageView = findViewById(R.id.viewpage_bc);
        imageView.setImageBitmap(blurBackground);
        initPager();
        initRecycler();
        // Restores the page kept in the static currentPage; this must run after initPager, so that
        // an adapter is attached.
        viewPager.setCurrentItem(currentPage);
    }
    /**
     * Setting pageSelections to null makes the next getPageSelections call build fresh, all-false
     * arrays.
     */
    private void clearSelection() {
        selectedStickers.clear();
        selectedStickerMap.clear();
        pageSelections=null;
    }
    /**
     * Initialize the top view
     */
    private void initTopViews() {
        chooseCountText = findViewById(R.id.showchoosetv);
        View btnBack = findViewById(R.id.btn_back_sticker);
        ButtonFeedback.attach(btnBack, getApplicationContext());
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                ImageStickerUtilis.this.finish();
            }
        });

        selectedButton = findViewById(R.id.btn_selected);
        ButtonFeedback.attach(selectedButton, getApplicationContext());
        selectedButton.setBackgroundResource(R.drawable.stickernonum);
        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs 300 ms after the click, not inside the click handler itself.
                selectedButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveSelectionAndFinish();
                    }
                }, 300);
            }
        });
        orderView = findViewById(R.id.img_order);
        ButtonFeedback.attach(orderView);
        pagerBcImg = findViewById(R.id.pagerbcimg);
        // The guide is shown 500 ms after setup rather than at once, since a PopupWindow cannot be
        // shown before the activity window is attached. Any exception is caught, so a failed guide
        // never stops the screen.
        pagerBcImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    showGuide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        String type = i.getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            restartActivity();
        } else {
            refreshStickers(type);
        }
    }
    /**
     * Only the current fragment is refreshed; any exception, such as there being no current
     * fragment yet, is printed and ignored.
     */
    private void refreshStickers(String type) {
        try {
            pagerAdapter.getCurrentFragment().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Frees the pager background image each time the screen leaves view.
        BitmapLoader.recycle(pagerBcImg);
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Restart the current activity
     */
    private void restartActivity() {
        // The page goes back to 0 and cleanup is turned off before finish, so this instance's
        // onDestroy keeps the selection. The new instance is started with the same intent.
        currentPage = 0;
        shouldCleanup = false;
        finish();
        startActivity(getIntent());
    }

    /**
     * Initialize the viewPager
     */
    private void initPager() {
        pagerAdapter = new StickerNewPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.setOnItemClickListener(new StickerNewFragment.StickerClickListener() {
            @Override
            public void onItemClick() {
                // The badge background and the count text are both taken from the shared
                // selectedStickers list after every click.
                if (selectedStickers.size() > 0) {
                    selectedButton.setBackgroundResource(R.drawable.stickernumbc);
                } else {
                    selectedButton.setBackgroundResource(R.drawable.stickernonum);
                }
                chooseCountText.setText(String.valueOf(selectedStickers.size()));
            }
        });
        pagerAdapter.setOnStickerPickListener(new StickerNewFragment.StickerPickListener() {
            @Override
            public void onStickerPicked(String packId, StickerInfo sticker) {
                onStickerSelected(packId, sticker);
            }
        });
        pagerAdapter.setOnPickImageListener(new StickerNewFragment.ImagePickListener() {
            @Override
            public void onPickImage() {
                pickImage();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The strip highlight and the static page always follow the pager, whether the
                // user swiped or the strip set it.
                stickerAdapter.setSelectedPosition(position);
                currentPage = position;
                if (!programmaticScroll) {
                    // The value -1 tells scrollToPosition to use the currentPage just stored; this
                    // runs only for swipes, since strip taps scroll the strip themselves.
                    scrollToPosition(-1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Initialize the recyclerView and add the logic associated with slide
     */
    private void initRecycler() {
        recyclerView = findViewById(R.id.myrec);
        //horizontal scroll
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // This must run before the adapter is built, because the adapter is given stickerIds.
        loadStickerOrder();
        stickerAdapter = new StickerNewAdapter(this, stickerIds);
        stickerAdapter.setOnItemListener(new StickerNewAdapter.AdapterItemListener() {
            @Override
            public void onItemClick(int position) {
                if (position != stickerAdapter.getSelectedPosition()) {
                    // The flag is set before setCurrentItem, because ViewPager calls
                    // onPageSelected during that call. scrollToPosition then scrolls to the tapped
                    // item and clears the flag.
                    programmaticScroll = true;
                    viewPager.setCurrentItem(position);
                    scrollToPosition(position);
                }
            }
        });


        // Snaps the strip so that, after a fling, the item nearest the middle comes to rest
        // centred.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(stickerAdapter);
    }

    private void loadStickerOrder() {
        stickerOrder = StickerCatalog.getBannerIds(appContext);
        buildStickerList();
    }

    private void buildStickerList() {
        stickerIds = new ArrayList<Integer>();
        // The history banner, when present, occupies index 0, so every pack entry moves one place
        // later.
        if (hasHistory()) {
            LogUtils.e();
            stickerIds.add(R.drawable.collage_banner_history);
        }
        String order = StickerCatalog.getOrder(this);
        // An empty stored order keeps the catalog order. Otherwise the string holds
        // comma-separated indexes: with stickerOrder [A,B,C] and order "2,0,1", the list becomes
        // [C,A,B]. A non-numeric entry or an index past the end throws.
        if (TextUtils.isEmpty(order)) {
            stickerIds.addAll(stickerOrder);
        } else {
            String[] sequence = order.split(",");
            for (String seq : sequence) {
                stickerIds.add(stickerOrder.get(Integer.valueOf(seq)));
            }
        }


    }

    /**
     * Scroll to the center of the specified location
     *
     * @param position position
     */
    private void scrollToPosition(final int position) {
        // A target of 0 or stickerIds.size() is scrolled to directly. Any other target is overshot
        // by one item in the direction of travel, so the target does not stop at the edge. For
        // example, if items 3–9 are visible, the centre is 6; a target of 8 scrolls to 9, and a
        // target of 4 scrolls to 3.
        int targetPosition;
        if (position == -1) {
            targetPosition = currentPage;
        } else {
            targetPosition = position;
        }
        if (targetPosition == 0 || targetPosition == stickerIds.size()) {
            recyclerView.smoothScrollToPosition(targetPosition);
        } else {
            centerPosition = (layoutManager.findLastVisibleItemPosition() + layoutManager
                    .findFirstVisibleItemPosition()) / 2;
            if (targetPosition > centerPosition) {
                recyclerView.smoothScrollToPosition(targetPosition + 1);
            } else {
                recyclerView.smoothScrollToPosition(targetPosition - 1);
            }
        }
        // This clears the flag set by a strip tap, so later swipes scroll the strip again.
        programmaticScroll = false;
    }

    /**
     * The picked image comes back in onActivityResult under REQUEST_PICK; a launch failure, such
     * as no gallery app, is printed and ignored.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveSelectionAndFinish() {
        // New collections are built here, because clearSelection just below empties the shared
        // static ones.
        StickerResultCache.selectedStickers = new ArrayList<String>(selectedStickers);
        StickerResultCache.selectedStickerMap = new HashMap<String, StickerResource>(selectedStickerMap);
        // When something was chosen and there was no history yet, the page moves up by one. If
        // history then exists, buildStickerList adds the history banner at index 0, so the same
        // pack sits one index later.
        if(selectedStickers!=null&&selectedStickers.size()>0&&!hasHistory()){
            currentPage++;
        }
        clearSelection();
        finish();
    }

    /**
     * Listen event of choose a sticker
     *
     * @param packId  sticker pager id
     * @param sticker sticker
     */
    private void onStickerSelected(String packId, StickerInfo sticker) {
        LogUtils.e(packId);
    }


    /**
     * Handles the picked image and the result of the sticker construction screen
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A picked image URI is passed as a string to the construction screen; a result
                // with no URI shows a toast instead.
                case REQUEST_PICK:
                    Uri uri = data.getData();
                    if (uri != null) {
                        Intent intent = new Intent(ImageStickerUtilis.this, ConstructNewSticActivity.class);
                        intent.putExtra("uri", uri.toString());
                        startActivityForResult(intent, REQUEST_CONSTRUCT);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.imgnotexist, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } else {
            // The construction result is read only when the result code is not RESULT_OK and data
            // is present. It is passed on as this activity's result code REQUEST_CONSTRUCT, and
            // then the screen closes.
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_CONSTRUCT:
                        setResult(REQUEST_CONSTRUCT, new Intent());
                        if (!hasHistory()) {
                            currentPage++;
                        }
                        finish();
                        break;
                }
            }
        }
    }

    private void refreshPagerAdapter() {
      pagerAdapter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guide's window goes with the screen's, restart or not.
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
        if(shouldCleanup){
            clearSelection();
            // Releases the pager adapter before the reference is dropped.
            pagerAdapter.release();
            stickerAdapter = null;
            pagerAdapter = null;
            blurBackground = null;
            recyclerView = null;
            if (guidePopup != null) {
                if (guideView != null) {
                    guideView.destroyDrawingCache();
                }
                guideView = null;
                guidePopup = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e(logTag,"ImageStickerUtilis========finalize: ");
    }

    /**
     * Display pop-up guide
     */
    public void showGuide() {
        // The guide shows only while the "firstinstsicker" preference is true, which is the
        // default when the preference is absent. The popup is built once and reused on later
        // calls.
        if (isFirstInstall()) {
            if (guidePopup == null) {
                guideView = LayoutInflater.from(this).inflate(R.layout.collage_picnewguide, null);
                guidePopup = new PopupWindow(guideView);
                guidePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                guidePopup.setOutsideTouchable(true);
                guidePopup.setTouchable(true);
                final ImageView popImg = guideView.findViewById(R.id.popimg);
                ImageLoader.with(this).load(R.drawable.collage_pic_guidesticker).into(popImg);
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the guide dismisses it and writes the flag with commit, which
                        // stores it at once, so the guide does not come back. It then frees the
                        // guide image.
                        guidePopup.dismiss();
                        SharedPreferences.Editor mEditor = getSharedPreferences(StickerCatalog.PREFS_NAME, Context
                                .MODE_PRIVATE).edit();
                        mEditor.putBoolean("firstinstsicker", false);
                        mEditor.commit();
                        BitmapLoader.recycle(popImg);
                    }
                });
            }
            guidePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * First install
     *
     * @return is or not
     */
    private boolean isFirstInstall() {
        SharedPreferences settings = getSharedPreferences(StickerCatalog.PREFS_NAME, MODE_PRIVATE);
        return settings.getBoolean("firstinstsicker", true);
    }

    /**
     * Draws a 222×293 white rounded card with today's day of the month in red, centred at x=111,
     * and a weekday abbreviation in black below it. The bitmap and weekIconPath are left in static
     * fields, and weekTypeface should be set before this is called.
     */
    public static void createWeekSticker() {
        //calendar sticker background
        stickerBitmap = Bitmap.createBitmap(222, 293, Bitmap.Config.ARGB_8888);
        Canvas stickerCanvas = new Canvas(stickerBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, 222, 293);
        stickerCanvas.drawRoundRect(rect, 40, 40, paint);
        paint.reset();
        //get the time
        Calendar calendar = Calendar.getInstance();
        int day_month = calendar.get(Calendar.DAY_OF_MONTH);
        String dayOfMonth = "";
        // Days are padded to two digits, so the 5th draws as "05" and the 12th as "12".
        if (day_month > 9) {
            dayOfMonth = String.valueOf(day_month);
        } else {
            dayOfMonth = "0" + String.valueOf(day_month);
        }
        int day_week = calendar.get(Calendar.DAY_OF_WEEK);
        String dayOfWeek = "";
        switch (day_week) {
            case Calendar.SUNDAY:
                dayOfWeek = "SUN";
                break;
            case Calendar.MONDAY:
                dayOfWeek = "MON";
                break;
            case Calendar.TUESDAY:
                dayOfWeek = "TUES";
                break;
            case Calendar.WEDNESDAY:
                dayOfWeek = "WED";
                break;
            case Calendar.THURSDAY:
                dayOfWeek = "THUR";
                break;
            case Calendar.FRIDAY:
                dayOfWeek = "FRI";
                break;
            case Calendar.SATURDAY:
                dayOfWeek = "SAT";
                break;
            default:
                dayOfWeek = "SUN";
                break;
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday gives
        // "stickers/week/00.png" and Saturday gives "06.png".
        weekIconPath = "stickers/week/0" + String.valueOf((day_week - 1)) + ".png";
        //set the font
        paint.setTypeface(weekTypeface);
        //date number
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);
        stickerCanvas.drawText(dayOfMonth, 111, 149, paint);
        paint.setTextSize(52);
        paint.setColor(Color.parseColor("#ff000000"));
        stickerCanvas.drawText(dayOfWeek, 111, 250, paint);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back closes a showing guide first, and only closes the screen when no guide is
                // up.
                if (guidePopup != null && guidePopup.isShowing()) {
                    guidePopup.dismiss();
                } else {
                    finish();
                }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onStickerPicked(String packId, StickerInfo sticker) {
        onStickerSelected(packId,sticker);
    }
}
