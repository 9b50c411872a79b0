/*
 * Lets the user pick images from the device's media store, with one pager tab per image folder,
 * and also take camera shots or use the system content picker. It then passes the picks on
 * according to a start mode read from the launching intent. Grid picks arrive through
 * onMediaSelected and camera or picker results through addSelectedUri. Both append to the static
 * selectedUris list, which the horizontal selected-strip adapter displays directly. Removal paths
 * call hideNextWhenEmpty and refreshFragments so the tab dots and the visible fragment stay in
 * step. With a limit of one, a pick at once opens the editor or mirror screen, or returns a
 * result; otherwise the next button sends the collected URIs to the editor.
 */
package grid.collage.photo.maker.lab.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.ButtonFeedback;
import com.ads.CacheManager;
import com.ads.ImageLoader;
import com.ads.LogUtils;
import com.ads.MediaItemListener;
import com.ads.MediaSelectedListener;
import com.ads.Preloader;
import com.ads.SelectionChangeListener;
import com.ads.UriFileUtils;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.cropview.CropImageView;
import grid.collage.photo.maker.lab.mediapicker.MediaItem;
import grid.collage.photo.maker.lab.mediapicker.MediaOptions;
import grid.collage.photo.maker.lab.widget.PagerSlidingTabStrip;
import grid.collage.photo.maker.lab.widget.adapters.GallerySelectedListAdapter;
import grid.collage.photo.maker.lab.widget.newbgview.WrapContentLinearLayoutManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the listener for its own callbacks, so selection events reach
 * onMediaSelected, and the overridden hideNextWhenEmpty and refreshFragments can be triggered from
 * outside through these interfaces.
 */
public class SelectImageActivity extends TemplateFragmentActivityUtils implements FragmentManager.OnBackStackChangedListener, SelectionChangeListener, MediaSelectedListener, MediaItemListener {
    /**
     * Start modes are read from EXTRA_START_MODE. Modes 3, 11 and 12 force the limit to one in
     * onCreate, and only modes 1 and 102 let the next button open the editor.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_REFLECTION = 11;
    public static final int MODE_EDIT_SINGLE = 12;
    /**
     * This is the limit used when the intent carries no EXTRA_MAX_SELECT; showLimitToast also
     * compares maxCount with it to choose its message.
     */
    public static final int MAX_SELECT_DEFAULT = 20;
    public static final String EXTRA_MAX_SELECT = "max_select_pic_key";
    /**
     * This is the request code for the system picker; the camera uses 6 and permission requests
     * use 10, both as literals.
     */
    public static final int REQUEST_PICK_IMAGE = 9;

    public static final int MODE_SINGLE_RESULT = 3;
    public static final String EXTRA_SINGLE_RESULT = "select_single_result_key";
    public static final String EXTRA_START_MODE = "start_activity_key";
    public static final int MODE_MORE_EDIT = 102;   //打开图片编辑

    public final int defaultMaxCount = 10;
    public final int minCount = 2;
    public final int secondaryLimit = 6;
    public final String selectIdKey = "select_id_key";

    /**
     * This is static, so it is shared by every instance and read elsewhere through
     * isSingleImageMode; each onCreate overwrites it.
     */
    private static boolean singleImageMode;
    /**
     * This static list outlives the activity and is the same object the strip adapter is built on.
     * Every add or remove must therefore be followed by a notify call on selectedAdapter and a
     * count-text update. Duplicate URIs are allowed.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();//save selected data

    private LinearLayoutManager linearLayoutManager;
    private ArrayList<String> folderPaths;
    private TextView countText, selectedText;
    private View bottomBar, nextButton, nativeGalleryButton;
    private LinearLayout coverLayout;
    private ImageView coverImage;

    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private RecyclerView selectedRecyclerView;
    private GallerySelectedListAdapter selectedAdapter;
    private boolean enabled = true;
    /**
     * moreFlag holds the raw "isMore" extra ("Yes", "No" or null). It picks the title, hides the
     * camera button for "No", and is forwarded to the editor.
     */
    private String moreFlag,sourceTag;
    private boolean fromMoreDraw;
    /**
     * This is the media-store row created before a capture. It is added to the selection on
     * RESULT_OK and deleted on cancel.
     */
    private Uri cameraUri;
    /**
     * Shows progress, then builds the editor launch 200 ms later; a mode that opens nothing
     * dismisses the progress. The editorLaunched check in the delayed task stops a second tap from
     * opening the editor twice.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectImageActivity.this.showAllProgressTypes();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!editorLaunched) {
                        ArrayList<String> uris = new ArrayList<>();
                        for (Uri uri : selectedUris) {
                            uris.add(uri.toString());
                        }
                        if(fromMoreDraw){
                            startActivity(new Intent(SelectImageActivity.this,ImageMoreDrawActivity.class));
                            editorLaunched = true;
                            finish();
                        }else if (startMode==MODE_DEFAULT||startMode==MODE_MORE_EDIT){
                            Intent intent = new Intent(SelectImageActivity.this, EditImageDrawActivity.class);
                            intent.putExtra("isMore",moreFlag);
                            intent.putStringArrayListExtra("uris", uris);
                            intent.putExtra("image_Number",uris.size());
                            boolean isFreeStyle = getIntent().getBooleanExtra(BaseApplication.diyFlag,false);
                            intent.putExtra(BaseApplication.diyFlag, isFreeStyle);
                            String name = getIntent().getStringExtra("sticker_group_name");
                            if (name != null) {
                                intent.putExtra("sticker_group_name", name);
                            }
                            startActivity(intent);
                            editorLaunched = true;
                            SelectImageActivity.this.dismissProgress();
                            finish();
                        } else {
                            SelectImageActivity.this.dismissProgress();
                        }
                    }

                }
            }, 200);
        }
    };
    /**
     * There is one slot per folder tab. getCount pads the list with nulls, getItem fills a slot,
     * and onDestroy releases every non-null entry.
     */
    private ArrayList<SelectPicFragment> fragments = new ArrayList<>();
    /**
     * The adapter remembers the visible fragment so refreshFragments can reach it.
     */
    PicPagerAdapter pagerAdapter;
    /**
     * Limit toasts and permission follow-ups are posted here. onDestroy clears it and sets it to
     * null.
     */
    private Handler mainHandler = new Handler();
    private boolean freeStyleMode=false;
    private boolean directEdit=false;
    /**
     * This is set once an editor screen is started, so a queued next-click task does nothing
     * afterwards.
     */
    private boolean editorLaunched=false;
    private int startMode = MODE_DEFAULT;
    private int maxCount = 10;
    private int selectedId=0;
    /**
     * This is scratch space holding only the latest batch passed to onMediaSelected before it is
     * copied into selectedUris.
     */
    private ArrayList<MediaItem> mediaItems = new ArrayList<>();

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isDirectEdit() {
        return directEdit;
    }

    public static boolean isSingleImageMode() {
        return singleImageMode;
    }

    /**
     * Entries are compared by their string form, so separate Uri objects with the same text match.
     * For example, with A, B, A selected, countOccurrences(A) returns 2. A null argument or an
     * empty list gives 0.
     */
    public static int countOccurrences(Uri uri) {
        int count = 0;
        if (uri == null || selectedUris == null) {
            return 0;
        }
        if (selectedUris.size() == 0) {
            return 0;
        }
        for (Uri selected : selectedUris) {
            if (selected.toString().equals(uri.toString())) {
                count++;
            }
        }
        return count;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__image_xiugia);
        BaseApplication.registerActivity(this, "One");
        Intent intent = this.getIntent();
        moreFlag = intent.getStringExtra("isMore");
        if (intent != null) {
            // The mode is read first and may then override the limit. For example, mode 3 with
            // EXTRA_MAX_SELECT 5 ends with maxCount 1. Mode 2 keeps the limit and only reads
            // select_id_key into selectedId.
            startMode = intent.getIntExtra(EXTRA_START_MODE, MODE_DEFAULT);
            maxCount = intent.getIntExtra(EXTRA_MAX_SELECT, MAX_SELECT_DEFAULT);
            if (startMode == 2) {
                selectedId = intent.getIntExtra("select_id_key", 0);
            } else if (startMode == MODE_SINGLE_RESULT || startMode == MODE_REFLECTION || startMode == MODE_EDIT_SINGLE) {
                maxCount = 1;
            }
        }
        directEdit = intent.getBooleanExtra(BaseApplication.onePicFlag, false);
        fromMoreDraw = intent.getBooleanExtra(BaseApplication.longPicFlag,false);
        // The long-picture flow replaces whatever limit was set above with
        // BaseApplication.textSizeLevel, even a single-pick mode's 1.
        if(fromMoreDraw){
            maxCount = BaseApplication.textSizeLevel;
        }
        // initViews must run before the single-image block below, because that block uses
        // bottomBar and pager, which only initViews looks up.
        initViews();

        // In single-image mode the bottom bar is hidden and the pager's bottom margin is dropped
        // so the grid fills the freed space. singleImageMode is static, so every opening sets it
        // for its own mode; onResume also clears it in MODE_MORE_EDIT.
        if (maxCount == 1 || intent.getBooleanExtra(BaseApplication.onePicFlag, false)) {
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            params.bottomMargin = 0;
            pager.setLayoutParams(params);
            singleImageMode = true;
        } else {
            singleImageMode = false;
        }
        // The Preloader singleton is fetched on a background thread so its setup does not hold up
        // onCreate; the reference is kept only inside that thread.
        new Thread() {
            Preloader preloader;

            @Override
            public void run() {
                preloader = Preloader.getInstance(getApplication());
            }
        }.start();

        ImageMoreDrawActivity.isTallImage = false;
    }

    private void initViews() {
        // This is read again each time initViews runs, including the rerun after a permission
        // grant.
        freeStyleMode = getIntent().getBooleanExtra(BaseApplication.diyFlag, false);
        View back = findViewById(R.id.gallery_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection();
            }
        });
        TextView appLogoTxt = findViewById(R.id.app_logo_txt);
        // "Yes" chooses the free-style or collage title and "No" the single title; any other
        // value, or none, leaves the layout's own text.
        if(moreFlag != null && moreFlag.equals("Yes")){
            if (freeStyleMode) {
                appLogoTxt.setText(R.string.xt_FreeStyle);
            } else {
                appLogoTxt.setText(R.string.xt_collage);
            }
        }else if(moreFlag != null && moreFlag.equals("No")){
            appLogoTxt.setText(R.string.xt_Single);
        }
        ButtonFeedback.attach(back,findViewById(R.id.btn_collage_back));
        nextButton = findViewById(R.id.gallery_next);
        ButtonFeedback.attach(nextButton,this);
        bottomBar = findViewById(R.id.gallery_bottom_bar);

        coverLayout = findViewById(R.id.cover_ll);
        coverImage = findViewById(R.id.cover_img);
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        ImageView iv = findViewById(R.id.iv_next);
        iv.setImageResource(R.drawable.gallery_next);

        FrameLayout cameraBtn = findViewById(R.id.btn_gallery_camera);
        if (moreFlag != null && moreFlag.equals("No")) {//isMore
            cameraBtn.setVisibility(View.GONE);
        } else {
            cameraBtn.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit check is skipped in MODE_SINGLE_RESULT, so entries left in the shared
                // static list cannot block that mode's one pick.
                if (selectedUris.size() >= maxCount && startMode != MODE_SINGLE_RESULT) {//选择图片达到最大控制
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLimitToast();
                        }
                    });
                } else {
                    // When checkPermission returns false it has already sent the request. The
                    // camera does not open on this tap, because a grant reruns initViews rather
                    // than calling openCamera.
                    if (checkPermission(android.Manifest.permission.CAMERA)) {
                        openCamera();
                    }

                }
            }
        });

        nativeGalleryButton = findViewById(R.id.btn_gallery);
        ButtonFeedback.attach(nativeGalleryButton, findViewById(R.id.btn_gallery_native));
        nativeGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUris.size() >= maxCount && startMode != MODE_SINGLE_RESULT) {//选择图片达到最大控制
                    showLimitToast();
                } else {
                    try {
                        // This asks for any image type; the result comes back to onActivityResult
                        // under REQUEST_PICK_IMAGE. A failure to launch is only printed.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        countText = findViewById(R.id.gallery_num);
        selectedText = findViewById(R.id.tv_selected);
        if (freeStyleMode) {
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString());
        }else if(fromMoreDraw){
            // The label text embeds textSize-1 (the free-style limit), and every occurrence of it is
            // swapped for maxCount. For example, with textSize 16 and maxCount 12, each "15" in the
            // label becomes "12".
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString()
                    .replace(String.valueOf(BaseApplication.textSize-1), String.valueOf(maxCount)));
        }
        countText.setTypeface(BaseApplication.typeface);
        selectedText.setTypeface(BaseApplication.typeface);

        tabStrip = findViewById(R.id.indicator);
        pager = findViewById(R.id.pager);

        // The literal "all" is put at index 0, so it becomes the first tab and is passed to its
        // fragment in place of a folder path. getPageTitle shows it unchanged, because
        // lastIndexOf("/") is -1 and the substring starts at 0.
        folderPaths = queryFolders();
        folderPaths.add(0, "all");
        pagerAdapter = new PicPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Clearing resets the count text directly, notifies the adapter of the whole change, hides
        // the next button and refreshes the visible grid so its marks disappear. Nothing happens
        // when the list is already empty.
        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUris.size() > 0) {
                    selectedUris.clear();
                    countText.setText("(0)");
                    selectedAdapter.notifyDataSetChanged();
                    hideNextWhenEmpty();
                    refreshFragments();
                }
            }
        });
        selectedRecyclerView = findViewById(R.id.gallery_recycler_view);
        selectedRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                final int action = e.getAction() & MotionEvent.ACTION_MASK;
                // Only ACTION_POINTER_DOWN returns true, so a second finger sends the rest of that
                // gesture to the empty onTouchEvent, while single-finger scrolls and taps still
                // reach the items.
                return action != MotionEvent.ACTION_DOWN && action == MotionEvent.ACTION_POINTER_DOWN;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        selectedRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the static list itself, which is why every change to selectedUris here
        // is followed by a notify call.
        selectedAdapter = new GallerySelectedListAdapter(this, selectedUris);
        selectedAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap removes an item only while the strip is idle (scroll state 0), so touches
                // during a fling delete nothing; the size check ignores positions that are no
                // longer valid.
                if (selectedRecyclerView != null && selectedRecyclerView.getScrollState() == 0) {
                    if (selectedUris.size() > position) {
                        selectedUris.remove(position);
                        selectedAdapter.notifyRemoved(position);
                        // This scrolls to the entry before the removed one. The count is then
                        // taken from the adapter, which shares the list and so already reflects
                        // the removal.
                        selectedRecyclerView.scrollToPosition(position - 1);
                        countText.setText("(" + selectedAdapter.getItemCount() + ")");
                        hideNextWhenEmpty();
                        refreshFragments();
                    }
                }
            }
        });
        selectedRecyclerView.setAdapter(selectedAdapter);
    }
    private ArrayList<String> queryFolders() {
        ArrayList<String> folders = new ArrayList<>();
        try {
            // Only images larger than 100000 bytes are queried, newest first, so folders are
            // ordered by their most recent large image. Column 1 of the projection is DATA, which
            // is why pathIndex is 1.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]
                    {
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED
                    }, MediaStore.Images.Media.SIZE + ">?", new String[]{"100000"}, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int pathIndex = 1;
                    String path = cursor.getString(pathIndex);
                    // The parent folder is everything before the last slash; for example
                    // "/storage/DCIM/a.jpg" gives "/storage/DCIM". Paths with no slash, or only a
                    // leading one, are skipped. The contains check keeps each folder at its first,
                    // newest position.
                    if (path != null && path.lastIndexOf("/") >= 1) {
                        String folderPath = (path.substring(0, path.lastIndexOf("/")));
                        if (!folders.contains(folderPath)) {
                            folders.add(folderPath);
                        }
                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // looks up the camera folder but leaves the order unchanged
        for (String s : folders) {
            if (s.contains("DCIM")) {
                folders.indexOf(s);
                break;
            }
        }
        return folders;
    }

    @Override
    public void onResume() {
        super.onResume();

        // In MODE_MORE_EDIT, each resume shows the next button with the current count and clears
        // singleImageMode, whatever onCreate decided.
        if (startMode == MODE_MORE_EDIT) {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setVisibility(View.VISIBLE);

            String count = "0";
            if (selectedUris != null) {
                count = String.valueOf(selectedUris.size());
            }

            countText.setText("(" + count + ")");
            singleImageMode = false;
        }
        if (selectedUris != null) {
            if (startMode == MODE_MORE_EDIT && !getIntent().getBooleanExtra(BaseApplication.onePicFlag, false)) {
                nextButton.setOnClickListener(nextClickListener);
                nextButton.setVisibility(View.VISIBLE);
                String count = "0";
                if (selectedUris != null) {
                    count = String.valueOf(selectedUris.size());
                }
                countText.setText("(" + count + ")");
            }


            // For single-edit launches the shared list is emptied on every resume, so a return
            // from the editor starts with no selection.
            if (getIntent().getBooleanExtra(BaseApplication.onePicFlag, false)) {
                selectedUris.clear();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The strip redraws from the shared list when the activity comes back after being stopped.
        if (selectedUris.size() > 0) {
            selectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The CacheManager singleton is cleared every time the activity leaves the screen, not
        // only when it is destroyed.
        CacheManager.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        // Each folder fragment is released before the list is cleared, and the image loader's
        // memory is cleared for both the application and activity contexts.
        for (SelectPicFragment fragment : fragments) {
            if (fragment != null) {
                fragment.release();
            }
        }
        fragments.clear();
        ImageLoader.with(getApplicationContext()).clearMemory();
        ImageLoader.with(this).clearMemory();
        if (mainHandler != null) {
            // This drops pending posts such as delayed limit toasts. mainHandler is then set to
            // null, so nothing may post to it after destruction.
            mainHandler.removeCallbacksAndMessages(null);
        }
        mainHandler = null;
        selectedAdapter.releaseHolders();
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void hideNextWhenEmpty() {
        // This acts only when the list is empty: the next button loses its listener and is hidden,
        // and a dot position of -1 removes the tab marker that onMediaSelected sets on the current
        // page.
        if (selectedUris.size() == 0) {
            nextButton.setOnClickListener(null);
            nextButton.setVisibility(View.GONE);
            tabStrip.setDotsPosition(-1);
            tabStrip.invalidate();
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onMediaItemSelected(MediaItem item) {
    }

    @Override
    public void onMediaSelected(List<MediaItem> selectedMediaItems) {

        // The one-picture flag is checked before the start mode, so it wins over every mode. Each
        // single-pick branch reads only the first item of the batch.
        boolean fromTemp = getIntent().getBooleanExtra(BaseApplication.onePicFlag, false);

        if (fromTemp) { //单张编辑
            MediaItem mediaItem = selectedMediaItems.get(0);
            if (mediaItem != null && mediaItem.getUri() != null) {
                Uri imageUri = mediaItem.getUri();
                SelectImageActivity.this.showAllProgressTypes();
                Intent intent = new Intent(this, EditImageDrawActivity.class);
                intent.putExtra("isMore", "Yes");
                intent.putExtra(BaseApplication.onePicFlag, fromTemp);
                intent.setData(imageUri);
                startActivity(intent);
                dismissLoadDialog();
                finish();
            }
        } else if (startMode == MODE_SINGLE_RESULT) {
            // A null item or URI still finishes the activity, but without setting a result.
            MediaItem mediaItem = selectedMediaItems.get(0);
            if (mediaItem != null && mediaItem.getUri() != null) {
                Uri imageUri = mediaItem.getUri();
                Intent data = new Intent();
                data.putExtra(EXTRA_SINGLE_RESULT, imageUri.toString());
                setResult(RESULT_OK, data);
            }
            finish();
        } else if (startMode == MODE_REFLECTION) {
            MediaItem mediaItem = selectedMediaItems.get(0);
            if (mediaItem != null && mediaItem.getUri() != null) {
                Uri imageUri = mediaItem.getUri();
                Intent intent = new Intent(this, ReflectionTPActivity.class);
                intent.putExtra(EXTRA_SINGLE_RESULT, imageUri.toString());
                startActivity(intent);
            }
            finish();
        } else if (startMode == MODE_EDIT_SINGLE) {
            // Single-edit mode replaces the shared list with just this pick before opening the
            // editor with backType 12.
            selectedUris.clear();
            MediaItem mediaItem = selectedMediaItems.get(0);
            selectedUris.add(mediaItem.getUri());
            ArrayList<String> uris = new ArrayList<>();
            uris.add(mediaItem.getUri().toString());

            SelectImageActivity.this.showAllProgressTypes();
            Intent intent = new Intent(this, EditImageDrawActivity.class);
            intent.putStringArrayListExtra("uris", uris);
            intent.putExtra("image_Number",uris.size());
            intent.putExtra("isMore", "No");
            intent.putExtra(BaseApplication.diyFlag, false);
            intent.putExtra("backType",MODE_EDIT_SINGLE);
            startActivity(intent);
            editorLaunched = true;
            dismissLoadDialog();
            finish();
        } else {
            // Only the count before this batch is compared with maxCount; the whole batch is then
            // appended, and the limit toast is posted when the list is already full.
            if (selectedUris.size() < maxCount) {
                mediaItems.clear();
                for (MediaItem mediaItem : selectedMediaItems) {
                    mediaItems.add(mediaItem);
                }
                if (mediaItems.size() > 0) {
                    nextButton.setOnClickListener(nextClickListener);
                    nextButton.setVisibility(View.VISIBLE);
                    if (selectedAdapter != null) {
                        for (MediaItem item : mediaItems) {
                            selectedUris.add(item.getUri());
                        }
                        // One insert notification, at the last index, is sent per batch, and the
                        // strip scrolls to the newest entry.
                        selectedAdapter.notifyInserted(selectedUris.size() - 1);
                        selectedRecyclerView.scrollToPosition(selectedUris.size() - 1);
                        countText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
                    }
                }
                tabStrip.setDotsPosition(pager.getCurrentItem());
                tabStrip.invalidate();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLimitToast();
                    }
                });
            }
        }
    }

    /**
     * This returns the DATA column of the first row, or the URI's own path when the resolver
     * returns no cursor.
     */
    private String getRealPath(Uri uri) {
        String filePath = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        filePath = cursor.getString(columnIndex);
        return filePath;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 6 is the camera capture started in openCamera; the photo was written to
            // the row in cameraUri.
            if (requestCode == 6) {
                if (selectedAdapter != null && cameraUri != null) {
                    Log.e("====拼图22---", "===" + cameraUri.toString());
                    addSelectedUri(cameraUri);
                }
            } else {
                if (requestCode == REQUEST_PICK_IMAGE) {
                    try {
                        Uri pickImageUri;
                        // URIs whose text contains "content" are resolved to a file by
                        // UriFileUtils and wrapped as a file URI; others are used as returned. Any
                        // exception, including a result with no data, shows the noimg toast.
                        if(data.getData().toString().contains("content")){
                            pickImageUri =  Uri.fromFile(UriFileUtils.getFile(SelectImageActivity.this, data.getData()));
                        }else {
                            pickImageUri =  data.getData();
                        }
                        if (!canOpenUri(pickImageUri)) {
                            Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                        } else if (pickImageUri != null) {
                            addSelectedUri(pickImageUri);
                        } else {
                            Toast.makeText(BaseApplication.appContext, R.string.noimg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    }
                }
                Log.e("====拼图11---", "===");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LogUtils.e("RESULT_CANCELED");
            // On a cancelled capture, the empty media-store row inserted before launching the
            // camera is removed.
            if (requestCode == 6) {//从拍照返回，删掉uri
                deleteCameraUri();
            }
        }
    }

    private void addSelectedUri(Uri uri) {
        // With a limit of 1, picking ends the screen. Template mode goes to the editor, mirror and
        // single-edit modes open their screen as a grid pick does, and any other mode returns the
        // URI to the caller as a result.
        if (maxCount == 1) {
            boolean fromTemp = getIntent().getBooleanExtra(BaseApplication.onePicFlag, false);

            if (fromTemp) { //单张编辑
                Intent intent = new Intent(this, EditImageDrawActivity.class);
                intent.putExtra("isMore", "Yes");
                intent.putExtra(BaseApplication.onePicFlag, fromTemp);
                intent.setData(uri);
                startActivity(intent);
            } else if (startMode == MODE_REFLECTION || startMode == MODE_EDIT_SINGLE) {
                ArrayList<MediaItem> items = new ArrayList<>();
                items.add(new MediaItem(MediaItem.PHOTO, uri));
                onMediaSelected(items);
            } else {
                Intent data = new Intent();
                data.putExtra(EXTRA_SINGLE_RESULT, uri.toString());
                setResult(RESULT_OK, data);
            }
            finish();
        } else {
            // There is no limit check in this branch; the camera and picker buttons checked the
            // count before launching.
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(nextClickListener);
            selectedUris.add(uri);
            selectedAdapter.notifyInserted(selectedUris.size() - 1);
            selectedRecyclerView.scrollToPosition(selectedUris.size() - 1);
            countText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
        }
    }

    /**
     * The stream is opened only to probe the URI and is closed at once. Only FileNotFoundException
     * yields false.
     */
    public static boolean canOpenUri(Uri uri) {
        try {
            InputStream inputStream = BaseApplication.appContext.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            // any other failure still counts as openable
        }
        return true;
    }

    /**
     * This returns true only when both storage write and the given permission are granted.
     * Otherwise it requests both under code 10 and returns false, and both branches send the same
     * request.
     */
    public boolean checkPermission(String permission) {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, permission},
                    10);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, permission},
                    10);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 10: {
                // Only the first result, storage write, is checked. A grant reruns initViews on
                // the handler, which looks up the views and sets their listeners again; a denial
                // closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initViews();
                        }
                    });
                } else {
                    this.finish();
                }
            }
            break;
        }
    }

    /**
     * This shows the full-screen preview; initViews makes a touch-up on the image hide it again.
     */
    public void showCover(Boolean show, Uri uri) {
        if (show) {
            coverLayout.setVisibility(View.VISIBLE);
            if (uri != null) {
                ImageLoader.with(getApplicationContext()).load(uri).into(coverImage);
            }
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshFragments() {
        // Only the fragment most recently passed to setPrimaryItem is refreshed, not the other
        // folder tabs.
        pagerAdapter.getPrimaryFragment().refreshSelection();
    }

    class PicPagerAdapter extends FragmentPagerAdapter {
        SelectPicFragment primaryFragment;

        public PicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new photos-only, multi-select fragment for that folder with the
            // current maxCount, and stores it in the slot reserved by getCount.
            SelectPicFragment fragment = SelectPicFragment.newInstance(new MediaOptions.Builder().canSelectMultiple(true).showVideos(false).photosOnly().setSelectedItems(new ArrayList()).build(), folderPaths.get(position),
                    maxCount, null);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String path = folderPaths.get(position);
            // The tab title is the last path segment; for example "/storage/DCIM" gives "DCIM".
            return path.substring(path.lastIndexOf("/") + 1, path.length());
        }

        @Override
        public int getCount() {
            // reserves a slot per folder for getItem's fragments.set
            for (int i = fragments.size(); i < folderPaths.size(); i++) {
                fragments.add(null);
            }
            return folderPaths.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            primaryFragment = (SelectPicFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public SelectPicFragment getPrimaryFragment() {
            return primaryFragment;
        }
    }

    private void openCamera() {
        // When a camera rationale should be shown, this only requests the camera permission and
        // returns without opening anything.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 10);
        } else {
            // A media-store row with MIME type and capture time is inserted first, so the camera
            // has an output URI to write to. The result returns under request code 6.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            try {
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (cameraUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                try {
                    startActivityForResult(intent, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                cameraUri = null;
                Toast.makeText(this, this.getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This opens camera 0, sets its own parameters back on it, and releases it. Any exception from
     * opening gives false.
     */
    public boolean hasCamera() {
        try {
            int cameraId = 0;
            Camera camera = Camera.open(cameraId);
            try {
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
            } catch (Exception e) {
                if (camera == null)
                    return false;
            }
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void deleteCameraUri() {
        // This deletes the placeholder row made in openCamera; with no pending capture, nothing
        // happens.
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }

    private void finishSelection() {
        // The static cached image in CropImageView is cleared before the screen closes, on both
        // the back button and the back key.
        CropImageView.cachedImage = null;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishSelection; the method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishSelection();
        }
        return false;
    }

    public void showLimitToast() {
        // The message depends on the limit: 20 gets one toast, free-style another, and the
        // long-picture flow rewrites the label instead of showing a toast. Any other limit shows
        // nothing.
        if(maxCount == MAX_SELECT_DEFAULT){
            Toast.makeText(this, R.string.selectmorethan20, Toast.LENGTH_SHORT).show();
        }else if (freeStyleMode) {
           Toast.makeText(this, R.string.selectmorethan12, Toast.LENGTH_SHORT).show();
        }else if(fromMoreDraw) {
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString()
                    .replace(String.valueOf(BaseApplication.textSize-1), String.valueOf(maxCount)));
        }
    }
}
