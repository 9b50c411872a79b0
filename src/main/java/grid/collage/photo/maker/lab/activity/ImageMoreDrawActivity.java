/*
 * Shows the images picked on SelectImageActivity stacked in one LongPicView, and renders that
 * stack to a bitmap for sharing. onCreate copies the selected URIs, findViews wires the buttons,
 * and the first onStart passes the URIs to the view while a progress dialog waits for the view's
 * load callback. A reorder mode, flagged by whether bottomRl is shown, opens a four-column grid
 * over the view's CollageItem list where items can be dragged, removed or added from the gallery;
 * leaving the mode refreshes the view. Back, by key or button, reopens the picker and finishes
 * this screen.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.ButtonFeedback;
import com.ads.CollageItem;
import com.ads.SettingsHelper;
import com.ads.BitmapHolder;
import com.ads.ViewAnimator;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;
import grid.collage.photo.maker.lab.view.LongpicView.LongPicView;
import grid.collage.photo.maker.lab.widget.adapters.LongRecAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class ImageMoreDrawActivity extends TemplateFragmentActivityUtils {
    private LongPicView longPicView;
    private TextView countTv, frameTv, selectTv;
    private ImageView frameIv, topIv;
    private View reorderButton, adView, frameRl, countr, bottomRl;
    private FrameLayout adBanner;
    /**
     * Tracks the view's frame state after each toggleFrame call so the frame icon can be swapped;
     * starts false.
     */
    private boolean frameToggled = false;
    /**
     * Set when the last shared render came out taller than 4000 px; public and static, so it
     * outlives this activity.
     */
    public static boolean isTallImage;
    /**
     * Request code checked in onActivityResult to recognise the gallery pick.
     */
    private static int pickImageFromGalleryCode = 1;
    private RecyclerView reorderList;
    /**
     * This activity's own copy of the picker's list. Adds and removals are tracked here, and its
     * size drives the count label and the add limit; drag reordering changes only bitmaps, not
     * this list.
     */
    private ArrayList<Uri> imageUris;
    private Handler handler = new Handler();
    private View mImageConfirmation;
    private View mBtnShare;
    private LongRecAdapter adapter;
    /**
     * Taken from longPicView.getBitmaps() each time reorder mode opens; the drag callback swaps
     * its entries and removeBitmap removes from it.
     */
    private ArrayList<CollageItem> bitmaps;
    private View ad_free_svaity_switch;
    /**
     * Built on the first entry into reorder mode and attached to reorderList for long-press
     * dragging.
     */
    private ItemTouchHelper touchHelper;
    private boolean mBoolean = false;
    /**
     * Whether ad removal was bought, read in findViews; when true, neither reorder-mode transition
     * shows the ad view.
     */
    private boolean adfree = false;
    /**
     * Makes sure the URIs are handed to longPicView only on the first onStart, not on every return
     * to the screen.
     */
    private boolean firstStart = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__imagelognh);
        // The clone means later adds and removals here leave SelectImageActivity.selectedUris
        // unchanged; it is a shallow copy sharing the same Uri objects.
        imageUris = (ArrayList<Uri>) SelectImageActivity.selectedUris.clone();
        // With nothing selected, a toast is shown and the user is sent back to the picker; the
        // rest of onCreate still runs.
        if (imageUris == null || imageUris.size() == 0) {
            Toast.makeText(ImageMoreDrawActivity.this, R.string.warning_no_image,
                    Toast.LENGTH_LONG).show();
            backToSelectPicActivity();
        }
        reportImageCount(imageUris);
        findViews();
        initAds();
    }

    private void initAds() {
        // When ad removal is bought the slot is GONE, so it takes no space; otherwise it is
        // INVISIBLE and keeps its space.
        if (SettingsHelper.getBoolean(this, SettingsHelper.SettingKeys.ISBUY_AD, false)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.INVISIBLE);
            try {
                prepareAds();
                // onAdReady runs only when SDK_INT equals BaseApplication.baseSize, otherwise
                // onAdUnavailable runs; both hooks are empty here, and any exception is printed
                // and ignored.
                if (Build.VERSION.SDK_INT == BaseApplication.baseSize) {
                    onAdReady();
                } else {
                    onAdUnavailable();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty here; protected, so a subclass may override it.
     */
    protected void onAdUnavailable() {

    }

    protected void onAdReady() {
    }

    private void prepareAds() {
    }

    /**
     * Looks up the views and installs the click handlers; it must run after setContentView because
     * every id comes from that layout.
     */
    private void findViews() {
        longPicView = findViewById(R.id.longpic);
        countTv = findViewById(R.id.numtv);
        reorderButton = findViewById(R.id.centerll);
        adView = findViewById(R.id.collage_ad);
        frameRl = findViewById(R.id.framerll);
        frameTv = findViewById(R.id.framertv);
        countr = findViewById(R.id.countsc);
        bottomRl = findViewById(R.id.bottomrl);
        selectTv = findViewById(R.id.selecttv);
        frameIv = findViewById(R.id.frameriv);
        reorderList = findViewById(R.id.myrec);
        topIv = findViewById(R.id.topiv);
        adBanner = findViewById(R.id.admob_ad);
        mImageConfirmation = findViewById(R.id.img_confirm);

        mBtnShare = findViewById(R.id.btn_share);
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                float width = longPicView.getWidth();
                float height = longPicView.getHeight();

                // Scale down so the RGB_565 bitmap stays within 20 MB, unless that makes it narrower than 800 px
                if (longPicView.getWidth() * longPicView.getHeight() * 2 > 20 * 1024 * 1024) {
                    // Example: a 1080 x 20000 view needs 43,200,000 bytes. sqrt(20,971,520 /
                    // 43,200,000) ≈ 0.697, but 800 / 1080 ≈ 0.741 is larger, so the output is 800
                    // x 14815 and stays over the byte budget.
                    double area = longPicView.getWidth() * longPicView.getHeight();
                    double scale = Math.max(Math.sqrt(20 * 1024 * 1024 / (area * 2.0)),
                            800.0 / longPicView.getWidth());
                    width = (float) (width * scale);
                    height = (float) (height * scale);
                }

                // RGB_565 uses 2 bytes per pixel, which is where the factor 2 in the budget comes
                // from; the image has no alpha channel.
                Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
                        Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                // Maps the view's full size onto the possibly smaller bitmap; the factor is 1 when
                // no scaling was needed.
                canvas.scale(width / longPicView.getWidth(), height / longPicView.getHeight());
                // Offsets the canvas by the view's current scroll position before the view draws
                // into it.
                canvas.translate(-longPicView.getScrollX(), -longPicView.getScrollY());
                longPicView.draw(canvas);
                // Hands the render to the share screen through a static holder rather than through
                // the Intent.
                BitmapHolder.bitmap = bitmap;
                EditImageDrawActivity.shareFromOnePic = false;
                Intent intent = new Intent(ImageMoreDrawActivity.this,
                        ShareFxActivity.class);
                if (BitmapHolder.bitmap.getHeight() > 4000) {
                    isTallImage = true;
                } else {
                    isTallImage = false;
                }
                startActivity(intent);

            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToSelectPicActivity();
            }
        });
        mImageConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitReorderMode();
            }
        });
        ButtonFeedback.attach(mImageConfirmation, ImageMoreDrawActivity.this);
        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterReorderMode();
            }
        });
        countTv.setTypeface(BaseApplication.defaultTypeface);
        frameTv.setTypeface(BaseApplication.defaultTypeface);
        selectTv.setTypeface(BaseApplication.defaultTypeface);
        frameRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longPicView.toggleFrame();
                frameToggled = !frameToggled;
                if (frameToggled) {
                    frameIv.setImageResource(R.drawable.longpic_framer_n);
                } else {
                    frameIv.setImageResource(R.drawable.longpic_framer);
                }
            }
        });
        adfree = SettingsHelper.getBoolean(ImageMoreDrawActivity.this, SettingsHelper.SettingKeys.ISBUY_AD, false);//check if ad free purchased
        if (adfree) adView.setVisibility(View.GONE);
        // Dismisses the progress dialog that onStart shows before loading the URIs.
        longPicView.setLoad(new LongPicView.LoadListener() {
            @Override
            public void onLoad() {
                dismissProgress();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Progress is shown before loading because the load listener set in findViews is what
        // dismisses it.
        if (firstStart) {
            showProgress();
            longPicView.setUriList(imageUris);
            firstStart = false;
        }

        // Labels are reset on every start. The count comes from imageUris, so 5 URIs gives "5 "
        // followed by the pics string.
        frameTv.setText(R.string.bottom_2border);
        countTv.setText(imageUris.size() + " " + getString(R.string.longpic_pics));
        selectTv.setText(getString(R.string.longpic_selpic));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reopens the picker in more-edit mode with the default selection limit and the long-picture
     * flag, then finishes so this screen does not stay on the stack.
     */
    private void backToSelectPicActivity() {
        Intent intent = new Intent(this, SelectImageActivity.class);
        intent.putExtra("start_activity_key", SelectImageActivity.MODE_MORE_EDIT);
        intent.putExtra("max_select_pic_key", SelectImageActivity.MAX_SELECT_DEFAULT);
        intent.putExtra(BaseApplication.longPicFlag, true);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToSelectPicActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only if bottomRl is not already gone. It restores the share button and, unless ad-free,
     * the ad view, then refreshes longPicView so removals and drag order show, and recounts from
     * the view's bitmap list.
     */
    private void exitReorderMode() {
        if (bottomRl.getVisibility() != View.GONE) {
            if (!adfree) adView.setVisibility(View.VISIBLE);
            mBtnShare.setVisibility(View.VISIBLE);
            ViewAnimator.hideWithFade(bottomRl, handler);
            longPicView.refresh();
            countTv.setText(longPicView.getBitmaps().size() + " " + getString(R.string.longpic_pics));
            topIv.setImageResource(R.drawable.longpic_top2);
        }
    }

    /**
     * Acts only if bottomRl is not already visible. The adapter and drag helper are created on the
     * first call only; later calls just fade the panel in again.
     */
    private void enterReorderMode() {
        if (bottomRl.getVisibility() != View.VISIBLE) {
            if (!adfree) adView.setVisibility(View.GONE);
            bitmaps = longPicView.getBitmaps();
            if (adapter == null) {
                adapter = new LongRecAdapter(bitmaps, this);
                adapter.setListener(new LongRecAdapter.LongRecListener() {
                    @Override
                    public void onItemClick(CollageItem item) {
                        removeBitmap(item);
                    }

                    @Override
                    public void onAddClick() {
                        pickMoreImages();
                    }
                });
                // Four columns, vertical; the drag callback below therefore allows moves in all
                // four directions.
                reorderList.setLayoutManager(new GridLayoutManager(ImageMoreDrawActivity.this, 4, GridLayoutManager.VERTICAL, false));

                reorderList.setAdapter(adapter);
            }

            if (touchHelper == null) {
                touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                    //是否可以拖拽
                    @Override
                    public boolean isLongPressDragEnabled() {
                        return true;
                    }


                    //是否可以被滑动
                    @Override
                    public boolean isItemViewSwipeEnabled() {
                        return super.isItemViewSwipeEnabled();
                    }

                    //得到当拖拽的viewHolder的Flags 用于判断的方向
                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                        // The last adapter item is pinned: it gets no drag and no swipe flags, so
                        // it cannot be picked up.
                        if (viewHolder.getLayoutPosition() == adapter.getItemCount() - 1) {
                            return makeMovementFlags(0, 0);
                        }

                        int dragFlag = 0;
                        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                            //当布局为GridLayoutManager 设置它可以向上、下、左、右拖拽
                            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                                    | ItemTouchHelper.RIGHT;

                        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            //当布局为LinearLayoutManager 设置它可以向上、下拖拽
                            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        }
                        //不能左右滑动
                        return makeMovementFlags(dragFlag, 0);
                    }

                    // 两个ViewHolder交换位置的时候回调
                    /**
                     * @param viewHolder   正在被拖动的 ViewHolder
                     * @param target       viewHolder 拖动碰撞到的 ViewHolder 即交换的对应的ViewHolder
                     */
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        //最后一项不参与交换
                        if (target.getLayoutPosition() == adapter.getItemCount() - 1 || viewHolder.getLayoutPosition() == adapter.getItemCount() - 1) {
                            // Refuses any move onto or from the last item, which keeps it at the
                            // end.
                            return false;
                        }

                        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                        // Adjacent swaps shift the dragged item one step at a time. Example: from
                        // 1 to 4 swaps (1,2), (2,3), (3,4), so the item lands at 4 and the items
                        // that were at 2 to 4 each move up one.
                        if (fromPosition < toPosition) {

                            for (int i = fromPosition; i < toPosition; i++) {
                                Collections.swap(bitmaps, i, i + 1);
                            }
                        } else {
                            //分别把中间所有的item的位置重新交换
                            for (int i = fromPosition; i > toPosition; i--) {
                                Collections.swap(bitmaps, i, i - 1);
                            }
                        }
                        // Only bitmaps changes order; imageUris keeps the order the images were
                        // added in.
                        adapter.notifyItemMoved(fromPosition, toPosition);
                        return true;
                    }

                    //当用户左右滑动Item时触发
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    }

                    //当长按选中item的时候（拖拽开始的时候）调用
                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        // Highlights the picked item while it is dragged; clearView sets it back
                        // to transparent when the drag ends.
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.crop_4f));
                        }
                        super.onSelectedChanged(viewHolder, actionState);
                    }

                    //当拖拽结束的时候执行
                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);

                        //恢复Item的正常状态
                        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                        // A full rebind after the drop makes every cell show its new position.
                        adapter.notifyDataSetChanged();
                    }

                    //在拖动或者侧滑时调用
                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                });
                touchHelper.attachToRecyclerView(reorderList);

            }
            // bottomRl's visibility is the mode flag that both enterReorderMode and
            // exitReorderMode check.
            ViewAnimator.showWithFade(bottomRl, handler);
            mBtnShare.setVisibility(View.GONE);
            topIv.setImageResource(R.drawable.longpic_top1);
        }

    }

    /**
     * Adds are capped at BaseApplication.textSizeLevel URIs; at the cap, the text "15" in the
     * message is replaced with that limit. Below it, reorder mode is closed and the gallery picker
     * opens for one image.
     */
    private void pickMoreImages() {
        if (imageUris.size() >= BaseApplication.textSizeLevel) {
            Toast.makeText(this, getString(R.string.cannotaddimg).replace("15", String.valueOf(BaseApplication.textSizeLevel)), Toast.LENGTH_SHORT).show();
            return;
        }
        exitReorderMode();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, ImageMoreDrawActivity.pickImageFromGalleryCode);
    }

    /**
     * The index is read before removal so the adapter can be given the position; only the first
     * URI equal to the item's URI is removed from imageUris.
     */
    private void removeBitmap(CollageItem item) {
        int index = bitmaps.indexOf(item);
        bitmaps.remove(item);
        adapter.removeAt(index);
        imageUris.remove(item.getUri());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a successful gallery pick that carries data. This path starts from the
        // grid's add item, so the adapter already exists when notifyDataSetChanged is called.
        if (data != null && resultCode == RESULT_OK
                && requestCode == ImageMoreDrawActivity.pickImageFromGalleryCode) {
            longPicView.addUri(data.getData());
            adapter.notifyDataSetChanged();
            imageUris.add(data.getData());
            countTv.setText(imageUris.size() + " " + getString(R.string.longpic_pics));
            reportImageCount(imageUris);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the view's loaded content after the superclass teardown.
        longPicView.release();
    }

    /**
     * Returns early on null or empty; any exception is printed and swallowed.
     */
    private void reportImageCount(ArrayList<Uri> imageUris) {
        try {
            if (imageUris == null || imageUris.size() == 0) return;
            Bundle params = new Bundle();
            params.putString("longpic", String.valueOf(imageUris.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
