/*
 * Drives the app's home screen: a scaling, auto-playing banner carousel, a row of feature buttons,
 * and a one-column list of sticker groups loaded off the main thread. Each entry point goes
 * through a permission check first, then starts SelectImageActivity with extras for the chosen
 * mode. Those extras are "start_activity_key", "isMore", the diy flag and an optional sticker
 * group. The stickerGroupName field is shared by the banner, the button handler and handleIntent,
 * so each caller sets or clears it just before openImageSelector reads it. Camera capture inserts
 * a MediaStore row, launches the camera with request code 6 and, in onActivityResult, either opens
 * the editor on that row or deletes it.
 */
package grid.collage.photo.maker.lab.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.leochuan.AutoPlayRecyclerView;
import com.leochuan.ScaleLayoutManager;
import com.ads.AdEventListener;
import com.ads.BackgroundInitializer;
import com.ads.BannerItem;
import com.ads.CacheStrategy;
import com.ads.DensityUtils;
import com.ads.ExecutorHolder;
import com.ads.ImageLoader;
import com.ads.LoadOptions;
import com.ads.LogUtils;
import com.ads.ShareUtils;
import com.ads.StickerGroup;
import com.ads.StickerGroupLoader;
import com.ads.StickerGroupStore;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.home.HomeBannerAdapter;
import grid.collage.photo.maker.lab.stickers.activity.ListHotStickerActivity;
import grid.collage.photo.maker.lab.stickers.activity.ShopListStickerActivity;
import grid.collage.photo.maker.lab.viewpagerindicator.SimpleLineIndicator;
import grid.collage.photo.maker.lab.widget.ItemDecoration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every clickable home view registers this activity as its listener, so onClick dispatches on the
 * view id.
 */
public class HomeMagicCollageActivity extends TemplateFragmentActivityUtils implements View.OnClickListener {

    //Home Layout Control layout
    private ImageView collageImageView;
    private ImageView freestyleImageView;
    private ImageView materialImageView;
    private ImageView mirrorImageView;
    private ImageView editImageView;
    private ImageView shareImageView;
    /**
     * Action of the launching intent, read once in onCreate; a VIEW action sends the user straight
     * to image selection.
     */
    private String intentAction;
    private Handler handler = new Handler();
    /**
     * Counts back presses for the whole life of the activity and is never reset, so any press
     * after the first closes the screen.
     */
    private int backPressCount = 0;
    List<BannerItem> bannerItems = new ArrayList<>();
    private Uri cameraUri;

    /**
     * Extra key whose boolean value tells SelectImageActivity whether the sticker (diy) flow was
     * chosen: true from openStickerSelector, false from openImageSelector.
     */
    public static String diyExtraKey = "isdiy?";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and initCellList look up their views.
        setContentView(grid.collage.photo.maker.lab.R.layout.activity_main_image_collage);
        intentAction = getIntent().getAction();
        initViews();
        initCellList();
        // Runs after the views exist, with "Home" passed as the screen name.
        initRemoteConfig("Home");
    }


    private void initViews() {
        collageImageView = findViewById(grid.collage.photo.maker.lab.R.id.collageiv);
        freestyleImageView = findViewById(R.id.freestyleiv);
        materialImageView = findViewById(R.id.materialiv);
        mirrorImageView = findViewById(R.id.mirroriv);
        findViewById(R.id.ll_camera).setOnClickListener(this);

        editImageView = findViewById(R.id.editiv);
        editImageView.setOnClickListener(this);
        shareImageView = findViewById(R.id.shareiv);

        collageImageView.setOnClickListener(this);
        freestyleImageView.setOnClickListener(this);
        materialImageView.setOnClickListener(this);
        mirrorImageView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        findViewById(R.id.btn_home_setting).setOnClickListener(this);

        // Redirects only when storage is already granted; if it is not, hasStoragePermission
        // starts a permission request and the redirect is skipped.
        if (hasStoragePermission() && "android.intent.action.VIEW".equals(intentAction)) {
            Intent intent = new Intent(this,SelectImageActivity.class);
            intent.putExtra("start_activity_key", SelectImageActivity.MODE_DEFAULT);
            startActivity(intent);
        }
        // The banner is built last, after every listener has been wired.
        initBanner();
    }



    int bannerWidth,bannerHeight;
    AutoPlayRecyclerView bannerRecycler;
    SimpleLineIndicator bannerIndicator;

    private void initBannerSize() {
        int screenWidth = DensityUtils.getScreenWidth(this);
        int screenHeight = DensityUtils.getScreenHeight(this);

        // Leaves a 15dp margin on each side, e.g. a 1080px-wide screen at density 3 gives 1080 -
        // 45 * 2 = 990px.
        bannerWidth = (int) (screenWidth - DensityUtils.dp2px(this, 15) * 2);
        bannerHeight = (int) DensityUtils.dp2px(this, 240);
    }

    /**
     * Reads a static int field of the given class by reflection; any failure, such as a missing or
     * inaccessible field, is printed and gives -1.
     */
    public static int getStaticInt (String fieldName,Class<?>type){
        try {
            Field field = type.getDeclaredField(fieldName);//NoSuchFieldException
            // For a static field the object argument is ignored, so passing the Field itself still
            // reads the class value.
            return field.getInt(field);
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    private void initBanner() {
        initBannerSize();

        bannerRecycler = findViewById(R.id.home_topbanner);
        // The tag strings given here must match the ones compared in onBannerItemClick; an
        // unmatched tag makes a click do nothing.
        bannerItems.add(new BannerItem("collage", "home/banner1.png"));
        bannerItems.add(new BannerItem("sticker", "home/banner2.png"));
        bannerItems.add(new BannerItem("free", "home/banner3.png"));

        HomeBannerAdapter adapter = new HomeBannerAdapter(this,bannerItems);

        // Sizes come from initBannerSize, which must run first or both values stay 0.
        adapter.setItemHeight(bannerHeight);
        adapter.setItemWidth(bannerWidth);

        bannerRecycler.setAdapter(adapter);


        //设置ScaleLayoutManager
        ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(this, 0)
                .setMinScale( 0.95f)
                .setMaxVisibleItemCount( 3)
                .build();

        bannerRecycler.setLayoutManager(layoutManager);

        adapter.setOnBannerItemClickListener(new HomeBannerAdapter.OnBannerItemClickListener(){

            @Override
            public void onBannerItemClick(int position, BannerItem item) {
                // "collage" clears the sticker group for a plain collage, "sticker" opens the diy
                // flow, and "free" opens the collage flow with the "emoji" group preset.
                String banner = item.getTag();
                if (banner.equals("collage")){
                    stickerGroupName = null;
                    openImageSelector();
                }else if (banner.equals("sticker")){
                    openStickerSelector();
                }else if (banner.equals("free")){
                    stickerGroupName = "emoji";
                    openImageSelector();
                }
            }
        });
        // Starts auto-play only once the adapter and layout manager are both attached.
        bannerRecycler.start();

        bannerIndicator = findViewById(R.id.indicator);
        //设置indicator未被选中状态的颜色
        bannerIndicator.setUnSelectLineColor(Color.parseColor("#D8D8D8"));
        //设置indicator被选中状态的颜色
        bannerIndicator.setSelectLineColor(Color.parseColor("#F50f66"));
        //设置pageSize
        bannerIndicator.setPageNum(bannerItems.size());
        bannerIndicator.setItemWidth(DensityUtils.dp2px(this, 3));
        bannerIndicator.setIntervalSize(DensityUtils.dp2px(this, 25));
        //将RecyclerView和Indicator关联起来
        bannerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positions outside 0..pageNum-1 are ignored, so the indicator never gets an index
                // it has no line for.
                int currentItem = layoutManager.getCurrentPosition();//获得当前正在展示的item的position
                if (currentItem < 0 || currentItem >= bannerIndicator.getPageNum()) {

                } else {
                    bannerIndicator.onPageScrolled(currentItem, 0, dx);
                }
            }
        });

    }

    /**
     * @return version Name
     */
    private String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // An unknown package name gives an empty string instead of a version.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }


    private void openImageSelector() {
        if (hasStoragePermission()) {
            Intent intent = new Intent(this,SelectImageActivity.class);
            intent.putExtra("start_activity_key", SelectImageActivity.MODE_DEFAULT);
            intent.putExtra("isMore", "Yes");
            intent.putExtra(diyExtraKey,false);
            // A null group name omits the extra, so the selector gets no sticker group.
            if (stickerGroupName!=null)
                intent.putExtra("sticker_group_name", stickerGroupName);
            startActivity(intent);
        }
    }

    private void openStickerSelector() {
        if (hasStoragePermission()) {
            Intent intent = new Intent(this,SelectImageActivity.class);
            intent.putExtra("isMore", "Yes");
            intent.putExtra("start_activity_key", SelectImageActivity.MODE_DEFAULT);
            // The selection limit is derived from BaseApplication.textSize minus one.
            intent.putExtra("max_select_pic_key", BaseApplication.textSize - 1);
            intent.putExtra(diyExtraKey,true);
            startActivity(intent);
        }
    }

    private void openMirrorSelector() {
        if (hasStoragePermission()) {
            Intent intent = new Intent(this,SelectImageActivity.class);
            intent.putExtra("start_activity_key", SelectImageActivity.MODE_REFLECTION);
            startActivity(intent);
            // Unlike the other selectors, the mirror flow finishes the home screen after
            // launching.
            finish();
        }
    }

    private void openEditSelector() {
        if (hasStoragePermission()) {
            Intent intent = new Intent(this,SelectImageActivity.class);
            intent.putExtra("start_activity_key", SelectImageActivity.MODE_EDIT_SINGLE);
            intent.putExtra("isMore", "No");
            startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to the home screen clears the shared selection so a new flow starts empty.
        SelectImageActivity.selectedUris.clear();

        // BackgroundInitializer.init runs on a fresh thread on every onStart, so it is called
        // again on each return to the screen.
        new Thread() {
            @Override
            public void run() {
                super.run();
                BackgroundInitializer.init(BaseApplication.appContext);
            }
        }.start();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the VM to collect garbage and run pending finalizers whenever the activity restarts
        // from the stopped state.
        System.gc();
        System.runFinalization();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the intent that launched the activity, so a "new_intent" extra on it is handled
        // again on every resume.
        handleIntent(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Returns true only when write storage is already granted. Otherwise both branches issue the
     * same request with code 10 and return false, so the caller's action is dropped and the user
     * must tap again once access is granted.
     */
    public boolean hasStoragePermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10);
        }
        return false;

    }

    /**
     * Same pattern as hasStoragePermission for any permission; it also uses request code 10, so
     * its result is handled by the same branch in onRequestPermissionsResult.
     */
    public boolean hasPermission(String permission){
        if (ContextCompat.checkSelfPermission(this,
                permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permission)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    10);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    10);
        }
        return false;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10) {
            // An empty result array, which the platform gives when the request is interrupted,
            // counts as a denial as well.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                // Any denial under code 10, storage or camera, closes the home screen.
                finish();
            }
            return;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing callbacks with a null token clears every pending message and runnable; the null
        // check keeps a second call harmless.
        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                backPressCount+=1;
                // The first back press only shows a hint; later presses finish the activity.
                // Returning false reports the key as not consumed.
                if(backPressCount==1){
                    Toast.makeText(this,R.string.home_back_first,Toast.LENGTH_SHORT).show();
                }else{
                    finish();
                }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home_setting:
                Intent intent = new Intent(this, SetingSZActivity.class);
                startActivity(intent);
                break;
            // The plain collage button clears any sticker group left by an earlier banner tap or
            // intent.
            case R.id.collageiv: {
                stickerGroupName = null;
                openImageSelector();
                break;
            }
            case R.id.editiv: {
                openEditSelector();
                break;
            }
            case R.id.freestyleiv: {
                openStickerSelector();
                break;
            }

            case R.id.materialiv: {
                // The static mode is set before the shop screen starts, so the shop and the
                // sticker lists it opens run in collage mode.
                ListHotStickerActivity.currentMode = ListHotStickerActivity.MODE_COLLAGE;
                startActivity(new Intent(this,ShopListStickerActivity.class));

                break;
            }
            case R.id.mirroriv: {
                openMirrorSelector();
                break;
            }

            case R.id.shareiv: {
                ShareUtils.shareApp(this, "share with");
                break;
            }

            case R.id.ll_camera: {
                // When the camera is not yet granted, a permission request starts and the camera
                // opens only on a later tap.
                if (hasPermission(Manifest.permission.CAMERA)) {
                    openCamera();
                }
                break;
              }
            default:
                break;
        }
    }

    /**
     * Sticker group handed to the collage selector; it is set just before each openImageSelector
     * call and read once inside it.
     */
    private String stickerGroupName;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // when cancel delete unuse uri，'cause user click capture，then back ...
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 6 is the camera capture started in openCamera.
            if (requestCode == 6) {
                launchEditWithUri(cameraUri);
            }
        } else if (resultCode == RESULT_CANCELED) {
            LogUtils.e("RESULT_CANCELED");
            if (requestCode == 6) {
                // A cancelled capture leaves the row that openCamera inserted with no picture, so
                // it is removed from MediaStore.
                deleteCameraUri();
            }
        }

    }

    private void deleteCameraUri() {
        // cameraUri is null when the insert failed or threw, in which case there is nothing to
        // delete.
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }

    /**
     * Static list that holds only the latest captured uri; it is cleared before each add.
     */
    public static ArrayList<Uri> capturedUris = new ArrayList<>();
    public static final int defaultSelectLimit = 12;
    private void launchEditWithUri(final Uri cameraUri) {
        // The captured image replaces both the capture list and SelectImageActivity's shared
        // selection, so the editor sees exactly one picture.
        capturedUris.clear();
        capturedUris.add(cameraUri);
        SelectImageActivity.selectedUris.clear();
        SelectImageActivity.selectedUris.add(cameraUri);

        // Uris are passed to the editor as strings in the "uris" extra, with "image_Number"
        // holding the count, 1 here.
        final ArrayList<String> uriStrings = new ArrayList<>();
        for (Uri uri : capturedUris) {
            uriStrings.add(uri.toString());
        }

        // The editor launch runs on a new thread, so it takes place after this method has
        // returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("=====拍照222---","======"+SelectImageActivity.selectedUris.toString());
                Intent intent = new Intent(HomeMagicCollageActivity.this, EditImageDrawActivity.class);
                intent.putExtra("isMore", "No");
                intent.putExtra("isCamera", "Yes");
                intent.putStringArrayListExtra("uris", uriStrings);
                intent.putExtra("image_Number", uriStrings.size());
                // The diy flag is false because a camera photo goes straight to editing, not to
                // the sticker flow.
                intent.putExtra(BaseApplication.diyFlag,false);
                startActivity(intent);
            }
        }).start();
    }


    private void openCamera() {
        // When the platform asks for a rationale, the permission is requested again with code 10
        // and no camera is opened on this tap.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
        }else {
            // Creates an empty image row in external MediaStore first, so the camera app has a
            // content uri to write the photo into.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            try {
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // If the insert returned null, no EXTRA_OUTPUT is set and the camera is launched
                // without an output uri.
                if (cameraUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                try {
                    // A device with no camera app throws here; a toast is shown and cameraUri
                    // keeps the inserted row.
                    startActivityForResult(intent, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure during the insert or intent setup clears cameraUri so onActivityResult
                // and deleteCameraUri see no stale row.
                cameraUri = null;
                Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only a "new_intent" extra equal to "collage" acts; the sticker group comes from the same
        // intent and may be null, which means a plain collage.
        String newIntentAction = intent.getStringExtra("new_intent");
        if ("collage".equals(newIntentAction)) {
            stickerGroupName = intent.getStringExtra("sticker_group_name");
            openImageSelector();
        }
    }

    RecyclerView cellRecycler;
    View flowTitleView;
    HomeCellAdapter cellAdapter;
    StickerGroupLoader homeDataLoader = null;

    /**
     * Sets up the one-column sticker group list, keeps its title hidden until data arrives, then
     * loads the groups on the shared executor.
     */
    void initCellList() {
        cellRecycler = findViewById(R.id.home_cell);
        flowTitleView = findViewById(R.id.flow_title);
        flowTitleView.setVisibility(View.GONE);

        // Fixed size and disabled nested scrolling let the list scroll with its parent layout
        // rather than on its own.
        cellRecycler.setHasFixedSize(true);
        cellRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        cellRecycler.setLayoutManager(layoutManager);

        cellRecycler.addItemDecoration(new ItemDecoration(DensityUtils.dp2px(this, 15)) {

        });
        homeDataLoader = new StickerGroupLoader(this);
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                homeDataLoader.load(new AdEventListener() {
                    @Override
                    public void onAdEvent() {
                        // The adapter wraps the loader's live group list, and the title is shown
                        // only once this success callback runs; on failure the list stays empty
                        // and the title hidden.
                        cellAdapter = new HomeCellAdapter(HomeMagicCollageActivity.this, homeDataLoader.getGroups());
                        cellRecycler.setAdapter(cellAdapter);

                        flowTitleView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailure(Error error) {
                        Log.e("CollageActivity", "error: ", error);
                    }

                    @Override
                    public void onAdEventCode(int code) {

                    }
                });
            }
        });

    }

    /**
     * Holds the banner image and the download/apply button of one sticker group row.
     */
    static class CellViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage;
        Button downloadButton;

        public CellViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner);
            downloadButton = itemView.findViewById(R.id.download);
        }
    }


    /**
     * Binds each StickerGroup to a row with its banner image, a button that reflects download
     * state, and a click that opens the group's sticker list.
     */
    static class HomeCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        /**
         * A CopyOnWriteArrayList lets the loader's list be read during binding without locking
         * while it may still change.
         */
        private CopyOnWriteArrayList<StickerGroup> items;

        public HomeCellAdapter(Context context, CopyOnWriteArrayList<StickerGroup> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cs_layout_sticker_store_item, parent, false);
            return new CellViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final CellViewHolder viewHolder = (CellViewHolder) holder;
            final StickerGroup item = items.get(position);
            // Null entries are skipped, so no image, button state or click listener is set for
            // them.
            if (item != null) {
                ImageLoader.with(context)
                        .load(item.getBanner())
                        .apply(new LoadOptions()
                                .placeholder(R.drawable.collage_img_sticker)
                                .cacheStrategy(CacheStrategy.ALL)
                                .build())
                        .into(viewHolder.bannerImage);
                // A downloaded group shows "Apply" in the accent colour; any other shows
                // "Download" in white on the download background.
                if (StickerGroupStore.isDownloaded(item)) {
                    viewHolder.downloadButton.setText("Apply");
                    viewHolder.downloadButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    viewHolder.downloadButton.setBackgroundResource(R.drawable.btn_downloaded);
                } else {
                    viewHolder.downloadButton.setText("Download");
                    viewHolder.downloadButton.setTextColor(context.getResources().getColor(android.R.color.white));
                    viewHolder.downloadButton.setBackgroundResource(R.drawable.btn_download);
                }


                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collage mode is set before launch, and the group plus its name and count
                        // travel as extras.
                        ListHotStickerActivity.currentMode = ListHotStickerActivity.MODE_COLLAGE;
                        Intent intent = new Intent(HomeCellAdapter.this.context, ListHotStickerActivity.class);
                        intent.putExtra("GROUP", item);
                        intent.putExtra("NAME", item.getName());
                        intent.putExtra("COUNT", item.getCount());

                        HomeCellAdapter.this.context.startActivity(intent);
                    }
                });
            }


        }

        @Override
        public int getItemCount() {
            // The count follows the live list, so items the loader adds later show up once the
            // adapter is notified.
            return items.size();
        }
    }

}
