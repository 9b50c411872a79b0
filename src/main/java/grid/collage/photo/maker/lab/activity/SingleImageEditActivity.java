/*
 * Runs an image picker that shows each device image folder as a tab in a ViewPager, with one
 * SingleGalleryFragment per page, and keeps the chosen URIs in the static selectedUris list shown
 * in a horizontal strip. Picks come from the grid fragments through onMediaItemsSelected, and from
 * the system picker or camera through onActivityResult into handleSelectedUri. The startMode and
 * maxSelect values read in onCreate decide the outcome of a pick: it can finish the screen at once
 * (returning a result or opening the editor or reflection page), or it can add to the list until
 * the next button opens the editor. onCreate must set maxSelect and isMoreDraw before initViews,
 * because initViews builds the label and adapters from them.
 */
package grid.collage.photo.maker.lab.activity;

import android.Manifest;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.LogUtils;
import com.ads.GalleryHost;
import com.ads.UriFileUtils;
import com.ads.CacheManager;
import com.ads.MediaSelectionListener;
import com.ads.FragmentRefreshCallback;
import com.ads.ButtonFeedback;
import com.ads.Preloader;
import com.ads.ImageLoader;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.cropview.CropImageView;
import grid.collage.photo.maker.lab.mediapicker.MediaItem;
import grid.collage.photo.maker.lab.mediapicker.MediaOptions;
import grid.collage.photo.maker.lab.widget.PagerSlidingTabStrip;
import grid.collage.photo.maker.lab.widget.adapters.GallerySelectedListAdapter;
import grid.collage.photo.maker.lab.widget.newbgview.WrapContentLinearLayoutManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The overridden updateNextButton, refreshCurrentFragment, onItemPicked and onMediaItemsSelected
 * are the callbacks through which the implemented interfaces reach this screen.
 */
public class SingleImageEditActivity extends TemplateFragmentActivityUtils implements FragmentManager.OnBackStackChangedListener, GalleryHost, MediaSelectionListener, FragmentRefreshCallback {
    /**
     * Extra key holding the chosen URI as a string. It is used both in the RESULT_OK intent of
     * MODE_SINGLE_RESULT and in the intent that opens ReflectionTPActivity.
     */
    public static final String SELECT_SINGLE_RESULT_KEY = "select_single_result_key";

    /**
     * Creates one fragment per entry of albumPaths. refreshCurrentFragment reaches the visible
     * page through it.
     */
    GalleryPagerAdapter pagerAdapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private TextView galleryNumText;
    /**
     * Label whose text is replaced in free-style and more-draw modes, both in initViews and in
     * showMaxSelectToast.
     */
    private TextView selectedText;
    private View nextButton;
    private View galleryButton;
    private View bottomBar;
    /**
     * Full-screen preview overlay shown by showCover. A touch-up on coverImage hides it again.
     */
    private LinearLayout coverLayout;
    private ImageView coverImage;

    /**
     * Folder paths from loadAlbums, with "all" inserted at index 0. Tab titles and fragment
     * folders are read from it by page position.
     */
    private ArrayList<String> albumPaths;
    /**
     * Set from longPicFlag. When true, maxSelect comes from BaseApplication.textSizeLevel and the
     * next button opens ImageMoreDrawActivity instead of the editor.
     */
    private boolean isMoreDraw;

    public static final int REQUEST_PICK_IMAGE = 9;

    /**
     * Shared by the requests in requestStoragePermission and openCamera, so
     * onRequestPermissionsResult cannot tell them apart.
     */
    public final int PERMISSION_REQUEST_CODE = 10; // 请求码，存储卡和camera权限
    /**
     * The initial 10 holds only until onCreate overwrites it from the intent. Every cap check
     * compares selectedUris.size() against this value.
     */
    private int maxSelect = 10;// 可选择图片的数量

    /**
     * Static, so the selection outlives this activity and is shared with other screens.
     * MODE_GALLERY_NEXT relies on that to show the picks that remain after returning from the
     * editor, and onResume empties it in edit-direct mode. It is the picker's list, the one the
     * editor and the long picture read.
     */
    public static ArrayList<Uri> selectedUris = SelectImageActivity.selectedUris;

    /**
     * Main-thread handler used to defer toasts and the re-run of initViews. onDestroy removes its
     * callbacks and then sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * Static, so isSingleMode reports the value last written by any instance. onCreate sets it,
     * and onResume forces it to false in MODE_GALLERY_NEXT.
     */
    private static boolean singleMode;// 当单图，即选一张时

    /**
     * Read from diyFlag in initViews. It chooses the label text and the cap toast.
     */
    private boolean freeStyleMode = false;
    /**
     * Read from onePicFlag in onCreate and exposed through isEditDirect. The pick handlers read
     * the flag from the intent again rather than from this field.
     */
    private boolean editDirect = false;

    /**
     * Page fragments indexed by pager position. getCount pads the list with nulls and getItem
     * fills the slots, and onDestroy stops each non-null entry.
     */
    private ArrayList<SingleGalleryFragment> fragments = new ArrayList<SingleGalleryFragment>();

    public int getMaxSelect() {
        return maxSelect;
    }

    public boolean isEditDirect() {
        return editDirect;
    }

    private RecyclerView selectedRecyclerView;
    private LinearLayoutManager layoutManager;
    private GallerySelectedListAdapter selectedAdapter;

    /**
     * 是否为单图模式
     */
    public static boolean isSingleMode() {
        return singleMode;
    }


    /**
     * Counts entries equal to imgUri by comparing string forms, so a URI added twice counts twice.
     * For example, the list [a, b, a] queried with a gives 2. A null URI or a null or empty list
     * gives 0.
     */
    public static int countSelected(Uri imgUri) {
        if (imgUri == null || selectedUris == null || selectedUris.size() == 0)
            return 0;
        int count = 0;
        for (Uri item : selectedUris) {
            if (item.toString().equals(imgUri.toString())) {
                count++;
            }
        }
        return count;
    }

    private boolean isFirstLaunch = true;
    /**
     * Read only when startMode is MODE_SELECT_ID; it is 0 when the extra is absent.
     */
    private int selectId;// 从intent传入的select id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleimage_collage);
        Intent intent = getIntent();
        if (intent != null) {
            startMode = intent.getIntExtra(START_ACTIVITY_KEY, MODE_DEFAULT);
            maxSelect = intent.getIntExtra(MAX_SELECT_KEY, DEFAULT_MAX_SELECT);
            // Modes 3, 11 and 12 pin maxSelect to 1. That hides the bottom bar and makes
            // handleSelectedUri finish on the first pick. For example, mode 11 with a max extra of
            // 20 ends with maxSelect 1, unless longPicFlag overrides it below.
            if (startMode == MODE_SELECT_ID) {
                selectId = intent.getIntExtra(SELECT_ID_KEY, 0);
            } else if (startMode == MODE_SINGLE_RESULT || startMode == MODE_REFLECTION || startMode == MODE_EDIT_RESULT)
                maxSelect = 1;
        }
        editDirect = intent.getBooleanExtra(BaseApplication.onePicFlag, false);
        // 是否从多图编辑跳转，如果是，则maxSelect取多图编辑的数量
        isMoreDraw = intent.getBooleanExtra(BaseApplication.longPicFlag, false);
        // Applied after the mode rules, so the long-picture count wins over both MAX_SELECT_KEY
        // and the single-pick modes.
        if (isMoreDraw)
            maxSelect = BaseApplication.textSizeLevel;

        // Must follow the maxSelect and isMoreDraw assignments, because the label rewrite and the
        // fragments built later read them.
        initViews();
        // Single-pick layout: the bottom bar with the strip and next button is hidden, and the
        // pager's bottom margin is zeroed so the grid fills that space.
        if (maxSelect == 1 || intent.getBooleanExtra(BaseApplication.onePicFlag, false)) {
            bottomBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            lp.bottomMargin = 0;
            pager.setLayoutParams(lp);
            singleMode = true;
        } else {
            singleMode = false;
        }
        // Obtains the Preloader instance on a background thread. The reference is kept only in the
        // thread object and is not used further here.
        new Thread() {
            Preloader helper;

            @Override
            public void run() {
                helper = Preloader.getInstance(SingleImageEditActivity.this.getApplication());
            }
        }.start();
        // Resets the static flag of ImageMoreDrawActivity each time this screen is created.
        ImageMoreDrawActivity.isTallImage = false;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Read here rather than in onCreate so that it is set before the label code below checks
        // it.
        freeStyleMode = getIntent().getBooleanExtra(BaseApplication.diyFlag, false);
        View backButton = findViewById(R.id.gallery_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //back
                goBackToIndex();
            }
        });
        ButtonFeedback.attach(backButton, findViewById(R.id.btn_collage_back));

        nextButton = findViewById(R.id.gallery_next);
        ButtonFeedback.attach(nextButton, this);

        bottomBar = findViewById(R.id.gallery_bottom_bar);
        coverLayout = findViewById(R.id.cover_ll);
        coverImage = findViewById(R.id.cover_img);
        // Returns true for every event, so touches do not reach the views under the overlay. Only
        // ACTION_UP hides it.
        coverImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    coverLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        ((ImageView)findViewById(R.id.iv_next)).setImageResource(R.drawable.gallery_next);

        findViewById(R.id.btn_gallery_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the camera once the list holds maxSelect items. For example, 20 selected
                // with maxSelect 20 posts the toast and returns. MODE_SINGLE_RESULT skips this
                // check because its pick finishes the screen.
                if (selectedUris.size() >= maxSelect && startMode != MODE_SINGLE_RESULT) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMaxSelectToast();
                        }
                    });
                    return;
                }
                // Opens the camera only if both permissions are already granted. Otherwise the
                // request is issued, and a grant re-runs initViews rather than opening the camera,
                // so the user must tap again.
                if (requestStoragePermission(Manifest.permission.CAMERA)) {
                    openCamera();
                }
            }
        });
        galleryButton = findViewById(R.id.btn_gallery);
        ButtonFeedback.attach(galleryButton, findViewById(R.id.btn_gallery_native));
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same cap rule as the camera button, checked before the system picker is
                // launched.
                if (selectedUris.size() >= maxSelect && startMode != MODE_SINGLE_RESULT) {
                    showMaxSelectToast();
                    return;
                }
                try {
                    // The chosen image returns to onActivityResult under REQUEST_PICK_IMAGE. Any
                    // exception while launching, such as no activity handling the intent, is only
                    // printed.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        galleryNumText = findViewById(R.id.gallery_num);
        selectedText = findViewById(R.id.tv_selected);
        // Free-style mode shows gallery_selected2 unchanged. More-draw mode rewrites the number in
        // it. Any other mode keeps the layout's text.
        if (freeStyleMode) {
            String str = getResources().getText(R.string.gallery_selected2).toString();
            selectedText.setText(str);
        } else if (isMoreDraw) {
            String str = getResources().getText(R.string.gallery_selected2).toString();
            // The label text embeds textSize - 1 as a literal number. Swapping it for
            // maxSelect makes more-draw mode show its own cap.
            str = str.replace(String.valueOf(BaseApplication.textSize - 1), String.valueOf(maxSelect));
            selectedText.setText(str);
        }
        galleryNumText.setTypeface(BaseApplication.typeface);
        selectedText.setTypeface(BaseApplication.typeface);

        //viewpage初始化
        tabStrip = findViewById(R.id.indicator);
        pager = findViewById(R.id.pager);

        // Index 0 becomes the "all" page, and its fragment receives the string "all" as its
        // folder.
        albumPaths = loadAlbums();
        albumPaths.add(0, "all");
        //初始化viewpager
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        findViewById(R.id.gallery_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only on a non-empty list. After the clear, updateNextButton sees size 0 and
                // hides the next button, and the visible page is refreshed so its selection marks
                // match.
                if (selectedUris.size() > 0) {
                    selectedUris.clear();
                    galleryNumText.setText("(" + "0" + ")");
                    selectedAdapter.notifyDataSetChanged();
                    updateNextButton();
                    refreshCurrentFragment();
                }
            }

        });
        selectedRecyclerView = findViewById(R.id.gallery_recycler_view);
        selectedRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override

            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches for any
                // extra finger.
                final int action = e.getAction();
                int actionMasked = action & MotionEvent.ACTION_MASK;
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // Returning true on an extra finger makes the RecyclerView keep multi-touch
                    // gestures, while single-finger taps still reach the items.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        //有手指按下 拦截事件
                        return true;
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        selectedRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter receives selectedUris itself, so edits to the list show after the notify
        // calls made at each change.
        selectedAdapter = new GallerySelectedListAdapter(this, selectedUris);
        selectedAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Removal happens only while the strip is idle, so a tap during a fling deletes
                // nothing. The size check bounds position.
                if (selectedRecyclerView != null
                        && selectedRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && selectedUris.size() > position) {
                    selectedUris.remove(position);
                    selectedAdapter.notifyRemoved(position);
                    // Scrolls to the item before the removed one, keeping the strip near where the
                    // user tapped.
                    selectedRecyclerView.scrollToPosition(position - 1);
                    // The count is read from the adapter after the removal, so it matches the
                    // strip.
                    galleryNumText.setText("(" + selectedAdapter.getItemCount() + ")");
                    updateNextButton();
                    refreshCurrentFragment();
                }
            }
        });
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    /**
     * Queries MediaStore for images larger than 100000 bytes, newest first, and keeps each file's
     * parent folder once, in order of first appearance. For example, /sdcard/DCIM/Camera/a.jpg
     * adds /sdcard/DCIM/Camera.
     */
    private ArrayList<String> loadAlbums() {
        ArrayList<String> albumPaths = new ArrayList<String>();
        try {
            String[] projection =
                    new String[]{MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
            String selection = MediaStore.MediaColumns.SIZE + ">?";
            String[] selectionArgs = new String[]{String.valueOf(100 * 1000)};
            String order = MediaStore.MediaColumns.DATE_ADDED + " desc";

            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, order);

            // With no cursor the method returns an empty list, leaving only the "all" tab once
            // initViews inserts it.
            if (cursor == null) return albumPaths;
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Requiring the last slash at index 1 or later skips null paths, paths without a
                // slash and paths whose only slash is the leading one.
                if (path != null && path.lastIndexOf("/") >= 1) {
                    String folder = path.substring(0, path.lastIndexOf("/"));
                    if (!albumPaths.contains(folder)) {
                        albumPaths.add(folder);
                    }
                }
            }
            cursor.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        for (String s : albumPaths) {
            if (s.contains("DCIM")) {
                albumPaths.indexOf(s);
                break;
            }
        }
        return albumPaths;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list survives return from the editor in this mode. Each resume therefore re-enables
        // the next button, redraws the count and forces singleMode to false, even if onCreate set
        // it true.
        if (startMode==MODE_GALLERY_NEXT) {
            nextButton.setOnClickListener(nextClickListener);
            nextButton.setVisibility(View.VISIBLE);
            String num = selectedUris != null ? String.valueOf(selectedUris.size()) : "0";
            galleryNumText.setText("(" + num + ")");
            singleMode = false;
        }
        if (selectedUris != null) {
            if (startMode == MODE_GALLERY_NEXT&& !getIntent().getBooleanExtra(BaseApplication.onePicFlag, false)) {
                nextButton.setOnClickListener(nextClickListener);
                nextButton.setVisibility(View.VISIBLE);
                String num = selectedUris != null ? String.valueOf(selectedUris.size()) : "0";
                galleryNumText.setText("(" + num + ")");
            }
            // Edit-direct mode clears the shared list on every resume, so returning to this screen
            // starts with no picks.
            if (getIntent().getBooleanExtra(BaseApplication.onePicFlag, false)) {
                selectedUris.clear();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the strip when the activity comes back with a non-empty list, since the list is
        // static and may have changed while another screen ran.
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
        // Empties the CacheManager singleton each time the activity stops being visible.
        CacheManager.getInstance().clear();
    }

    @Override
    public void onDestroy() {
        // Stops every created page fragment before the list is cleared. Null slots from getCount
        // padding are skipped.
        for (SingleGalleryFragment fragment : fragments) {
            if (fragment != null) {
                fragment.stopAdapter();
            }
        }
        fragments.clear();

        // Clears the image loader's memory for both the application context and this activity.
        ImageLoader.with(getApplicationContext()).clearMemory();
        ImageLoader.with(this).clearMemory();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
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
    public void updateNextButton() {
        // Acts only when the list is empty: it removes the listener, hides the button and sets the
        // tab dots to -1 so no tab shows a marker. A non-empty list leaves the button as it is.
        if (selectedUris.size() == 0) {
            nextButton.setOnClickListener(null);
            nextButton.setVisibility(View.GONE);
            tabStrip.setDotsPosition(-1);
            tabStrip.invalidate();
        }
    }

    /**
     * Launches the next screen after a 200 ms delay. isLaunched stops a second queued run from
     * launching again once one has started an activity. In modes other than DEFAULT, GALLERY_NEXT
     * and more-draw, the runnable does nothing and the flag stays false.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLaunched)
                        return;
                    // The editor receives the picks as strings in the "uris" extra.
                    ArrayList<String> selectedUrisString = new ArrayList<String>();
                    for (Uri uri : selectedUris) {
                        selectedUrisString.add(uri.toString());
                    }
                    // The more-draw path puts no picks in the intent; the long-picture screen
                    // reads the shared static list instead.
                    if (isMoreDraw) {
                        Intent intent = new Intent(SingleImageEditActivity.this, ImageMoreDrawActivity.class);
                        startActivity(intent);
                        isLaunched = true;
                        finish();
                        return;
                    }
                    if (startMode == MODE_DEFAULT || startMode == MODE_GALLERY_NEXT) {
                        Intent intent = new Intent(SingleImageEditActivity.this, EditImageDrawActivity.class);
                        intent.putStringArrayListExtra("uris", selectedUrisString);
                        intent.putExtra("image_Number", selectedUrisString.size());
                        // Forwards diyFlag and, when present, sticker_group_name from the incoming
                        // intent, so the editor keeps the mode this picker was opened with.
                        boolean isFreeStyle = getIntent().getBooleanExtra(BaseApplication.diyFlag, false);
                        intent.putExtra(BaseApplication.diyFlag, isFreeStyle);
                        String stickerGroupName = getIntent().getStringExtra("sticker_group_name");
                        if (stickerGroupName != null)
                            intent.putExtra("sticker_group_name", stickerGroupName);
                        startActivity(intent);
                        isLaunched = true;
                        finish();
                    }
                }
            }, 200);
        }
    };

    /**
     * With maxSelect 1 the activity finishes at once, opening the editor, opening the reflection or
     * edit page as a grid pick does, or returning SELECT_SINGLE_RESULT_KEY. Otherwise the URI is
     * appended with no cap check, because the camera and gallery buttons test the cap before
     * opening.
     */
    private void handleSelectedUri(Uri path) {
        if (maxSelect == 1) {
            boolean isEditDirect = getIntent().getBooleanExtra(BaseApplication.onePicFlag, false);
            LogUtils.e(isEditDirect);
            // Edit-direct carries the URI as intent data together with onePicFlag, the same form
            // onMediaItemsSelected uses for a grid pick.
            if (isEditDirect) {
                Intent intent = new Intent(SingleImageEditActivity.this, EditImageDrawActivity.class);
                intent.putExtra(BaseApplication.onePicFlag, isEditDirect);
                intent.setData(path);
                startActivity(intent);
            } else if (startMode == MODE_REFLECTION || startMode == MODE_EDIT_RESULT) {
                // Wraps the URI in a MediaItem so that an external or camera pick takes the same
                // branch in onMediaItemsSelected as a grid pick.
                List<MediaItem> items = new ArrayList<MediaItem>();
                items.add(new MediaItem(MediaItem.PHOTO, path));
                onMediaItemsSelected(items);
            } else {
                // Only sets the result here. The finish below delivers it to the caller.
                Intent intent = new Intent();
                intent.putExtra(SELECT_SINGLE_RESULT_KEY, path.toString());
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(nextClickListener);
            selectedUris.add(path);

            // Notifies only the appended last index, then scrolls the strip to it and redraws the
            // count.
            selectedAdapter.notifyInserted(selectedUris.size() - 1);
            selectedRecyclerView.scrollToPosition(selectedUris.size() - 1);
            galleryNumText.setText("(" + selectedAdapter.getItemCount() + ")");
        }
    }

    @Override
    public void onItemPicked(MediaItem item) {
    }

    /**
     * Scratch list refilled from items on each multi-pick call before its URIs are appended to
     * selectedUris.
     */
    private ArrayList<MediaItem> pendingItems = new ArrayList<MediaItem>();

    @Override
    public void onMediaItemsSelected(List<MediaItem> items) {
        // Branch order matters: edit-direct wins over startMode, the single-pick modes come next,
        // and only the last branches apply the cap. The single-pick branches read only
        // items.get(0).
        boolean isEditDirect = getIntent().getBooleanExtra(BaseApplication.onePicFlag, false);
        if (isEditDirect) {
            MediaItem item = items.get(0);
            if (item == null || item.getUri() == null)
                return;
            Intent intent = new Intent(SingleImageEditActivity.this, EditImageDrawActivity.class);
            intent.putExtra(BaseApplication.onePicFlag, isEditDirect);
            intent.setData(item.getUri());
            startActivity(intent);
            finish();
        } else if (startMode == MODE_SINGLE_RESULT) {
            MediaItem item = items.get(0);
            if (item != null && item.getUri() != null) {
                Intent intent = new Intent();
                intent.putExtra(SELECT_SINGLE_RESULT_KEY, item.getUri().toString());
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (startMode == MODE_REFLECTION) {
            MediaItem item = items.get(0);
            if (item != null && item.getUri() != null) {
                Intent intent = new Intent(SingleImageEditActivity.this, ReflectionTPActivity.class);
                intent.putExtra(SELECT_SINGLE_RESULT_KEY, item.getUri().toString());
                startActivity(intent);
            }
            finish();
        } else if (startMode == MODE_EDIT_RESULT) {
            // Replaces the shared list with this one URI before opening the editor. backType tells
            // the editor it came from MODE_EDIT_RESULT.
            selectedUris.clear();
            MediaItem item = items.get(0);
            selectedUris.add(item.getUri());
            ArrayList<String> selectedUrisString = new ArrayList<String>();
            selectedUrisString.add(item.getUri().toString());
            Intent intent = new Intent(SingleImageEditActivity.this, EditImageDrawActivity.class);
            intent.putStringArrayListExtra("uris", selectedUrisString);
            intent.putExtra("image_Number", selectedUrisString.size());
            intent.putExtra(BaseApplication.diyFlag, false);
            intent.putExtra("backType", MODE_EDIT_RESULT);
            startActivity(intent);
            isLaunched = true;
            finish();

        } else if (selectedUris.size() < maxSelect) {
            pendingItems.clear();
            for (MediaItem mediaItem : items) {
                pendingItems.add(mediaItem);
            }
            if (pendingItems.size() > 0) {
                nextButton.setOnClickListener(nextClickListener);
                nextButton.setVisibility(View.VISIBLE);
                // URIs are appended only while the adapter exists, but the next button is shown
                // before that check.
                if (selectedAdapter != null) {
                    for (MediaItem item : pendingItems) {
                        selectedUris.add(item.getUri());
                    }

                    selectedAdapter.notifyInserted(selectedUris.size() - 1);
                    selectedRecyclerView.scrollToPosition(selectedUris.size() - 1);
                    galleryNumText.setText("(" + String.valueOf(selectedAdapter.getItemCount()) + ")");
                }
            }
            // Marks the current page's tab with a dot after a pick.
            tabStrip.setDotsPosition(pager.getCurrentItem());
            tabStrip.invalidate();
        } else {
            // Posted through the handler, so the toast shows after this callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showMaxSelectToast();
                }
            });

        }
    }

    /**
     * Queries with no projection and reads the DATA column of the first row. Without a cursor it
     * falls back to uri.getPath().
     */
    private String getPathFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null)
            return uri.getPath();
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(proj[0]);
        return cursor.getString(idx);

    }

    // Handles images returned from the picker or the camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_PICK_IMAGE) {

                try {

                    Uri path;
                    // A content URI is resolved to a local File and re-wrapped as a file URI. Any
                    // other scheme is used as it is. A null intent or data throws here, and the
                    // catch below shows the noimg toast.
                    if (intent.getData().toString().contains("content")) {
                        File file = UriFileUtils.getFile(this, intent.getData());

                        path = Uri.fromFile(file);
                    } else
                        path = intent.getData();
                    // The readability check runs before the null check, so an unreadable image
                    // shows picerrortoast and adds nothing.
                    if (!canOpenUri(path)) {
                        Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (path != null) {
                        handleSelectedUri(path);
                    } else
                        Toast.makeText(BaseApplication.appContext, R.string.noimg, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();

                }

            } else if (requestCode == REQUEST_CAMERA) {
                // The camera result intent is not read. The image lives at cameraUri, which
                // openCamera passed as EXTRA_OUTPUT.
                if (selectedAdapter == null || cameraUri == null)
                    return;
                handleSelectedUri(cameraUri);
            }
        } else if (resultCode == RESULT_CANCELED) {
            LogUtils.e("RESULT_CANCELED");
            //在相机中没有交互操作时，删除产生的uri以及相应数据
            if (requestCode == REQUEST_CAMERA) {
                deleteCameraUri();
            }
        }

    }

    /**
     * Returns false only when opening throws FileNotFoundException, for example a deleted file.
     * Any other Throwable still counts as openable. An opened stream is closed at once.
     */
    public static boolean canOpenUri(Uri previewUri) {
        InputStream inputStream = null;
        try {
            inputStream = BaseApplication.appContext.getContentResolver().openInputStream(previewUri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            return true;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE and the given permission are already granted.
     * Otherwise it requests both and returns false, and onRequestPermissionsResult takes over.
     */
    public boolean requestStoragePermission(String storagePermission) {
        // Both branches below issue the same request for the storage permission plus the given
        // one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, storagePermission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, storagePermission},
                        PERMISSION_REQUEST_CODE);

            } else {
                // Permission has not been granted yet. Request it directly.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, storagePermission},
                        PERMISSION_REQUEST_CODE);
            }
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only grantResults[0] is checked, which for requests from requestStoragePermission is
        // WRITE_EXTERNAL_STORAGE. On grant, initViews runs again and rebuilds the adapters and
        // listeners; otherwise the screen finishes.
        if (PERMISSION_REQUEST_CODE == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initViews();
                    }
                });

            } else {
                finish();
            }
        }
    }

    public void showCover(Boolean visible, Uri path) {
        // The Boolean is unboxed here. The image is loaded into the overlay only when a path is
        // given, so showCover(true, null) shows whatever the overlay held before.
        if (visible) {
            coverLayout.setVisibility(View.VISIBLE);
            if (path != null) {
                ImageLoader.with(this.getApplicationContext()).load(path).into(coverImage);
            }
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void refreshCurrentFragment() {
        // Uses the fragment recorded by setPrimaryItem, that is, the page the user is viewing.
        SingleGalleryFragment folderFragment = pagerAdapter.getCurrentFragment();
        folderFragment.notifyAdapterChanged();
    }

    /**
     * fragment的pageAdapter
     */
    class GalleryPagerAdapter extends FragmentPagerAdapter {

        SingleGalleryFragment currentFragment;

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets photo-only options with an empty preselected list, its folder from
            // albumPaths and the current maxSelect. The fragment is then stored in its padded
            // slot.
            SingleGalleryFragment fragment = SingleGalleryFragment.newInstanceForFolder(new MediaOptions.Builder()
                    .setPhotoEnabled(true)
                    .setVideoEnabled(false)
                    .applyDefaults()
                    .setSelectedItems(new ArrayList<MediaItem>())
                    .build(), albumPaths.get(position), maxSelect, null);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Takes the text after the last slash. For example, /sdcard/DCIM/Camera gives
            // "Camera", and "all" has no slash, so index -1 + 1 = 0 keeps the whole word.
            String path = albumPaths.get(position);
            return path.substring(path.lastIndexOf("/") + 1, path.length());
        }

        @Override
        public int getCount() {

            // Adds one null slot per album so that getItem's fragments.set(position, ...) has an index to
            // write to. It must run before getItem for that position.
            for (int i = fragments.size(); i < albumPaths.size(); i++)
                fragments.add(null);
            return albumPaths.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager shows so that refreshCurrentFragment can reach it.
            currentFragment = (SingleGalleryFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public SingleGalleryFragment getCurrentFragment() {
            return currentFragment;
        }
    }

    /**
     * Values passed under START_ACTIVITY_KEY. onCreate, onResume, the next button and the pick
     * handlers branch on them.
     */
    public final static int MODE_DEFAULT = 1;//默认，可以选取多张图片
    public final int MODE_SELECT_ID = 2;//需要读取select id
    public final String SELECT_ID_KEY = "select_id_key";
    public final static int MODE_SINGLE_RESULT = 3;//只进行选择一张图片的操作，获取到之后finish并返回数据
    public final static int MODE_REFLECTION = 11;//只选择一张图片，然后打开倒影页面
    public final static int MODE_EDIT_RESULT = 12;//只选择一张图片，然后直接进入编辑页面
    public final static int MODE_GALLERY_NEXT = 102;// 像edit页面返回的时候，保持剩下的剩余图片的选择数


    public final static String START_ACTIVITY_KEY = "start_activity_key";
    public final static String MAX_SELECT_KEY = "max_select_pic_key";
    /**
     * Also decides which text showMaxSelectToast uses: only a cap of exactly 20 gets the
     * selectmorethan20 toast.
     */
    public final static int DEFAULT_MAX_SELECT = 20;//默认的最多可以选择的图片数量
    private int startMode = MODE_DEFAULT;
    /**
     * 是否已经从gallery跳转出去 edit等
     */
    private boolean isLaunched = false;

    private Uri cameraUri;// 拍照返回的uri
    public final int REQUEST_CAMERA = 6;//返回camera intent的request code

    /**
     * If the system asks for a rationale, only CAMERA is requested again and no capture starts.
     * Otherwise an empty MediaStore image row is inserted to obtain a target URI, and the camera
     * receives it as EXTRA_OUTPUT with read and write grants.
     */
    private void openCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);

        } else {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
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
                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // A failed insert or launch setup clears cameraUri, so a later camera result or
                // cancel does nothing with a stale entry.
                cameraUri = null;
                Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Opens camera 0, writes its own parameters back and releases it. It returns false when
     * Camera.open throws.
     */
    public boolean isCameraAvailable() {
        Camera camera;
        try {
            camera = Camera.open(0);
            try {
                Camera.Parameters params = camera.getParameters();
                camera.setParameters(params);
            } catch (Exception e) {
                if (camera == null) {
                    return false;
                }
            }
            camera.release();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 在相机中没有交互操作时，删除产生的uri以及相应数据
     */
    private void deleteCameraUri() {
        // Removes the row inserted by openCamera. It does nothing when no row was created.
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }

    /**
     * 返回主首页
     */
    private void goBackToIndex() {
        //调转到主页
        Intent intent = new Intent();
        //主页的action
        if (BaseApplication.getAppName().equals("WonderCollage")) {
            // Only for this app name does the intent get an action, with NEW_TASK and CLEAR_TASK
            // so the home screen replaces the whole task.
            intent.setAction("WonderCollage_index");
            //在新的task中启动，并清空原task
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        // Drops the cached crop image before this screen finishes.
        CropImageView.cachedImage = null;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes to the home screen rather than to the previous activity. The
        // method returns false for every key, including back after goBackToIndex has run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackToIndex();
        }
        return false;
    }

    public void showMaxSelectToast() {
        // In more-draw mode the label is rewritten instead of showing a toast.
        if (maxSelect == DEFAULT_MAX_SELECT)
            Toast.makeText(this, R.string.selectmorethan20, Toast.LENGTH_SHORT).show();
        else {

            // For caps other than 20, free-style mode shows the twelve-image toast and more-draw
            // mode rewrites the label. Any other mode shows nothing; for example, maxSelect 9
            // outside both modes gives no feedback.
            if (freeStyleMode) {
                Toast.makeText(this, R.string.selectmorethan12, Toast.LENGTH_SHORT).show();
            } else if (isMoreDraw) {
                String str = getResources().getText(R.string.gallery_selected2).toString();
                str = str.replace(String.valueOf(BaseApplication.textSize - 1), String.valueOf(maxSelect));
                selectedText.setText(str);
            }
        }
    }
}
