/*
 * Detail screen for a single sticker group that arrives as a serialized extra. The screen shows
 * the group's banner, its name and a four-column sticker grid. The one download button steps
 * through Download, Downloading, and then Apply or Try Again. Tapping it downloads and then
 * installs the group, or only installs it, or applies it once installed. Applying uses the static
 * currentMode, which the opening screen must set beforehand, to choose the screen to return to. It
 * also posts the group on the "StickerStoreDetailActivityBack" bus.
 */
package grid.collage.photo.maker.lab.stickers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.ads.EventBus;
import com.ads.ShareUtils;
import com.ads.StickerDownloader;
import com.ads.StickerGroup;
import com.ads.TaskCallback;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.activity.EditImageDrawActivity;
import grid.collage.photo.maker.lab.activity.HomeMagicCollageActivity;
import grid.collage.photo.maker.lab.activity.ReflectionTPActivity;
import grid.collage.photo.maker.lab.stickers.adapter.StickerStoreDetailAdapter;

import java.io.Serializable;

public class ListHotStickerActivity extends BaseFragmentActivity {

    /**
     * Intent extra keys, which ShopListStickerActivity also uses when it forwards a group here.
     */
    public static final String EXTRA_GROUP = "GROUP";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_COUNT = "COUNT";
    public static final String EXTRA_IS_FROM_ACTIVITY = "isFromActivity";

    /**
     * Values for currentMode. Only the edit, collage and reflection values open a screen; the
     * others fall through to the bus post alone.
     */
    public static final int MODE_DEFAULT = 1;

    public static final int MODE_EDIT_IMAGE = 2;

    public static final int MODE_COLLAGE = 3;

    public static final int MODE_UNUSED = 4;

    public static final int MODE_REFLECTION = 5;

    /**
     * Decides which screen is opened when an installed sticker group is applied.
     */
    public static int currentMode = MODE_DEFAULT;

    /**
     * Stays null when the extra is missing or is not a StickerGroup; onCreate then stops before
     * filling any view.
     */
    private StickerGroup group;

    @BindView(R.id.material_progress)
    ProgressBar progressBar;

    @BindView(R.id.banner)
    ImageView banner;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.download)
    TextView download;

    @BindView(R.id.recycleView)
    RecyclerView recyclerView;


    @OnClick(R.id.rl_back)
    void backBtnClick() {
        finish();
    }


    @OnClick(R.id.btn_share)
    void shareBtnClick() {
        ShareUtils.shareApp(this, "share with");
    }

    @OnClick(R.id.download)
    void download() {


        // The click takes one of three paths: downloaded and installed means apply, downloaded
        // only means install, and anything else means download and then install.
        if (StickerDownloader.isDownloaded(group)) {

            if (StickerDownloader.isInstalled(group)) {

                if (getIntent() != null) {

                    switch (currentMode) {

                        // The default mode does no navigation; the bus post below is the only
                        // effect.
                        case MODE_DEFAULT:

                            break;

                        case MODE_EDIT_IMAGE:
                            // Back to the editor under the store, which holds the photos.
                            startActivity(new Intent(ListHotStickerActivity.this, EditImageDrawActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            break;

                        case MODE_COLLAGE:
                            // Opens the collage screen with the group name and a "collage" marker,
                            // so that it can pick this group.
                            Intent intent = new Intent(ListHotStickerActivity.this, HomeMagicCollageActivity.class);
                            intent.putExtra("new_intent", "collage");
                            intent.putExtra("sticker_group_name", group.getName());
                            startActivity(intent);
                            break;

                        case MODE_REFLECTION:
                            // Back to the mirror screen under the store, which holds the photo.
                            startActivity(new Intent(ListHotStickerActivity.this, ReflectionTPActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                            break;

                        default:
                            break;

                    }

                }

                // Runs for every mode, after any navigation has started.
                EventBus.get("StickerStoreDetailActivityBack").post(group);


            } else {

                // In this path the button is not disabled during install; both outcomes set it
                // clickable again.
                StickerDownloader.install(group, new TaskCallback() {
                    @Override
                    public void onSuccess() {
                        download.setClickable(true);
                        download.setText("Apply");
                        // A successful install goes to the default bus, not to the named channel
                        // used on apply.
                        EventBus.getDefault().post(group);
                    }

                    @Override
                    public void onError(Error error) {
                        download.setClickable(true);
                        download.setText("Try Again");
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }

        } else {

            // A transparent colour clears the button background. The install success below puts back
            // btn_download_big.
            download.setClickable(false);
            download.setBackgroundColor(Color.TRANSPARENT);
            // Resets the bar so that a previous run's progress is not shown.
            progressBar.setProgress(0);
            download.setText("Downloading");
            StickerDownloader.download(group, new TaskCallback() {
                @Override
                public void onSuccess() {

                    // Install runs only after the download succeeds. A failure at either step
                    // leaves "Try Again", and tapping it restarts from the matching state.
                    StickerDownloader.install(group, new TaskCallback() {
                        @Override
                        public void onSuccess() {
                            download.setText("Apply");
                            download.setClickable(true);
                            download.setBackgroundResource(R.drawable.btn_download_big);
                            EventBus.getDefault().post(group);
                        }

                        @Override
                        public void onError(Error error) {
                            download.setClickable(true);
                            download.setText("Try Again");

                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });

                }

                @Override
                public void onError(Error error) {
                    download.setClickable(true);
                    download.setText("Try Again");
                }

                @Override
                public void onProgress(int progress) {
                    // Each progress update reapplies the transparent background and the label, and
                    // moves the bar to the reported value.
                    download.setBackgroundColor(Color.TRANSPARENT);
                    progressBar.setProgress(progress);
                    download.setText("Downloading");

                }
            });

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_layout_sticker_store_detail_activity);
        ButterKnife.bind(this);

        // instanceof also rejects a null extra, so a missing group simply leaves the group field
        // null.
        Serializable extra = getIntent().getSerializableExtra(EXTRA_GROUP);
        if (extra instanceof StickerGroup) {
            group = (StickerGroup) extra;
        }

        if (group == null) return;
        // Name and count come from separate extras and overwrite the group's own values: a missing
        // name becomes null and a missing count becomes 0.
        group.setName(getIntent().getStringExtra(EXTRA_NAME));
        group.setCount(getIntent().getIntExtra(EXTRA_COUNT, 0));

        // The banner is loaded with a placeholder and center-cropped, and both source and
        // transformed images are cached on disk.
        Glide.with(this).load(group.getBanner()).apply(new RequestOptions().placeholder(R.drawable.collage_img_sticker)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(banner);

        name.setText(group.getName());

        StickerStoreDetailAdapter adapter = new StickerStoreDetailAdapter(this, group);
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);


        // The starting label reflects state: only a group that is both downloaded and installed
        // shows Apply.
        if (StickerDownloader.isDownloaded(group) && StickerDownloader.isInstalled(group)) {
            download.setText("Apply");
        } else {
            download.setText("Download");
        }
    }

}
