/*
 * Shows a grid of MediaStore images or videos through a cursor loader and hands each tapped item
 * to the host activity. Images are either all images or only the files directly inside one folder,
 * and every query drops GIFs and anything not over 300 pixels in width and height, newest first.
 * onStart starts or restarts the loader, deliverCursor and showCursor feed the cursor to a
 * GalleryMediaAdapter, and onItemClick turns a row into a MediaItem for MediaSelectCallback. The
 * host must be a SingleImageEditActivity that implements MediaSelectCallback. savedState keeps
 * grid scroll position, media type and selection across view and instance recreation.
 */
package grid.collage.photo.maker.lab.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ads.LogUtils;
import com.ads.PickerSession;
import com.ads.MediaSelectCallback;
import com.ads.MediaUriResolver;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.utils.SuppressExceptionCursorLoader;
import grid.collage.photo.maker.lab.mediapicker.MediaItem;
import grid.collage.photo.maker.lab.mediapicker.MediaOptions;
import grid.collage.photo.maker.lab.widget.adapters.GalleryMediaAdapter;

import java.util.ArrayList;
import java.util.List;

public class SingleGalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener {

    /**
     * Keys into savedState and the loader args bundle; the media options use the literal
     * "extra_media_options" in both the arguments and the saved state.
     */
    private static final String KEY_SELECT_FOLDER = "bundle_select_folder";
    private static final String KEY_GRID_STATE = "grid_state";
    private static final String KEY_SELECTED_LIST = "media_selected_list";
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_LOADER_PROJECT = "loader_extra_project";
    private static final String KEY_LOADER_URI = "loader_extra_uri";
    private static final String KEY_LOADER_WHERE = "loader_extra_loader_where";

    private GridView gridView;
    private GalleryMediaAdapter adapter;
    private SelectionListener listener;
    private MediaOptions mediaOptions;
    private List<MediaItem> selectedItems;
    private MediaSelectCallback callback;
    private int mediaType;
    /**
     * onActivityCreated replaces this with the host's getMaxSelect, and onItemClick compares it
     * against the host's selectedUris count.
     */
    private int maxSelection = 20;
    private int photoSize;
    private int spacing;
    /**
     * Only newInstanceForFolder sets this, and it goes to adapter.setMaxSelect; when it is 0, the
     * layout listener in initViews works the value out from the grid width.
     */
    private int columns;
    /**
     * Lets onStart pick initLoader on the first start and restartLoader on later ones.
     */
    private boolean firstStart = true;
    private String folder;
    /**
     * Set from the host's isEditDirect; when true, tapped cells never show their check mark.
     */
    private boolean hideCheck = false;
    private ImageView checkImage;
    private Context context;
    /**
     * Loader id for folder-filtered image loads; unfiltered image loads and video loads use id 0.
     */
    private int loaderId = 0;
    /**
     * Outlives the grid view: onDestroyView and onSaveInstanceState write into it, and showCursor
     * reads the grid state back. After recreation it is the restored bundle itself.
     */
    private Bundle savedState = new Bundle();
    /**
     * Static, so every instance in the process shares it; it is only ever incremented, and each
     * onCreate takes the new value as its loaderId.
     */
    private static int instanceCount = 0;

    public SingleGalleryFragment() {
    }

    /**
     * The media options go into the arguments bundle, while the listener is held only in a field.
     */
    public static SingleGalleryFragment newInstance(MediaOptions options, SelectionListener listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_media_options", options);

        SingleGalleryFragment fragment = new SingleGalleryFragment();
        fragment.listener = listener;
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Passing "all" leaves out the folder key, so onCreate reads a null folder and loadImages
     * queries every image. columns is stored in a field, not in the arguments.
     */
    public static SingleGalleryFragment newInstanceForFolder(MediaOptions options, String folder, int columns, SelectionListener listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_media_options", options);
        if (!"all".equals(folder)) {
            bundle.putString(KEY_SELECT_FOLDER, folder);
        }

        SingleGalleryFragment fragment = new SingleGalleryFragment();
        fragment.listener = listener;
        fragment.setArguments(bundle);
        fragment.columns = columns;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements
        // MediaSelectCallback.
        callback = (MediaSelectCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each instance gets its own loader id; for example, the third fragment created in the
        // process gets loaderId 3.
        instanceCount++;
        loaderId = instanceCount;

        // A restore takes the options, media type and selection from the saved bundle instead of
        // the arguments, so a type switched by toggleMediaType survives recreation.
        if (savedInstanceState != null) {
            mediaOptions = savedInstanceState.getParcelable("extra_media_options");
            mediaType = savedInstanceState.getInt(KEY_MEDIA_TYPE);
            selectedItems = savedInstanceState.getParcelableArrayList(KEY_SELECTED_LIST);

            // cache instance state
            savedState = savedInstanceState;
        } else {
            mediaOptions = getArguments().getParcelable("extra_media_options");
            // Clicks resolve PHOTO as image URIs and any other type as video URIs: photos unless
            // the options offer videos only. A non-empty preselection replaces this default with
            // its first item's type.
            mediaType = mediaOptions.isMixed() || !mediaOptions.isVideoEnabled() ? MediaItem.PHOTO : MediaItem.VIDEO;

            // The options' preselection becomes the working list that onItemClick later appends
            // to.
            selectedItems = mediaOptions.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                mediaType = selectedItems.get(0).getType();
            }
        }
        // The folder always comes from the arguments, even after a restore; null means no folder
        // filter.
        folder = getArguments().getString(KEY_SELECT_FOLDER);
        photoSize = getResources().getDimensionPixelSize(R.dimen.picker_photo_size);
        // With spacing at 0, the layout listener divides the grid width by photoSize alone.
        spacing = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(grid.collage.photo.maker.lab.R.layout.collage_frag_gallery, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = this.getContext();
        // The host must be a SingleImageEditActivity; it supplies the selection limit and whether
        // check marks are hidden.
        SingleImageEditActivity activity = (SingleImageEditActivity) context;
        maxSelection = activity.getMaxSelect();
        hideCheck = activity.isEditDirect();
    }

    /**
     * Folder loads go through startLoaderWithWhere under loaderId; otherwise all images load under
     * id 0. isRefresh picks restartLoader over initLoader.
     */
    private void loadImages(boolean isRefresh) {

        if (folder != null) {
            final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            // Quotes in the folder path are doubled so they stay inside the SQL literal
            String escapedFolder = folder.replace("'", "''");
            // The LIKE keeps paths under the folder and the NOT LIKE drops any with a further
            // slash, so only direct children match: for folder /sdcard/DCIM, /sdcard/DCIM/a.jpg is
            // kept and /sdcard/DCIM/Camera/b.jpg is not.
            String selection = MediaStore.Images.Media.DATA + " LIKE '" + escapedFolder + "/%' AND " +
                    MediaStore.Images.Media.DATA + " NOT LIKE '" + escapedFolder + "/%/%'";
            startLoaderWithWhere(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, isRefresh);
        } else {
            startLoader(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, isRefresh);
        }
    }

    /**
     * Videos always load under id 0 with no folder filter.
     */
    private void loadVideos(boolean isRefresh) {
        startLoader(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, isRefresh);
    }

    private void startLoader(Uri uri, String[] projection, boolean isRefresh) {
        // Bundle上增加相关参数
        Bundle args = new Bundle();
        args.putStringArray(KEY_LOADER_PROJECT, projection);
        args.putString(KEY_LOADER_URI, uri.toString());
        // restartLoader drops any loader under this id and builds a new one from args; initLoader
        // reuses an existing loader and its cursor and ignores the new args.
        if (isRefresh) {
            getLoaderManager().restartLoader(0, args, this);
        } else {
            getLoaderManager().initLoader(0, args, this);
        }
    }

    private void startLoaderWithWhere(Uri uri, String[] projection, String where, boolean isRefresh) {
        Bundle args = new Bundle();
        args.putStringArray(KEY_LOADER_PROJECT, projection);
        args.putString(KEY_LOADER_URI, uri.toString());
        args.putString(KEY_LOADER_WHERE, where);

        // Same choice as in startLoader, but under this fragment's own loaderId.
        if (isRefresh) {
            getLoaderManager().restartLoader(loaderId, args, this);
        } else {
            getLoaderManager().initLoader(loaderId, args, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // When the view is already gone, the grid state that onDestroyView wrote stays in
        // savedState.
        if (gridView != null) {
            savedState.putParcelable(KEY_GRID_STATE, gridView.onSaveInstanceState());
        }
        savedState.putParcelable("extra_media_options", mediaOptions);
        savedState.putInt(KEY_MEDIA_TYPE, mediaType);
        // The cast requires selectedItems to be an ArrayList or null.
        savedState.putParcelableArrayList(KEY_SELECTED_LIST, (ArrayList<? extends Parcelable>) selectedItems);

        // Merging savedState into outState also carries forward any keys restored from an earlier
        // bundle.
        outState.putAll(savedState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The URI is rebuilt from the string form stored in args.
        Uri uri = Uri.parse(args.getString(KEY_LOADER_URI));
        final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

        String loadWhere = args.getString(KEY_LOADER_WHERE);
        String where;
        // The GIF clause ends in a space so the "AND" appended next stays a separate word. For a
        // folder load, the final selection is the folder clause AND _data NOT LIKE '%.gif' AND
        // width > 300 AND height > 300.
        if (TextUtils.isEmpty(loadWhere)) {
            where = " " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";
        } else {
            where = loadWhere + " AND " + MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' ";
        }

        final String selection = where + "AND " + MediaStore.Images.Media.WIDTH + " > 300 AND " + MediaStore.Images.Media.HEIGHT + " > 300";
        // Sorting DATE_ADDED descending puts the newest media first.
        final String sort = MediaStore.Images.Media.DATE_ADDED + " DESC";

        // Uses the context captured in onActivityCreated, which runs before onStart starts any
        // loader.
        return new SuppressExceptionCursorLoader(context, uri, projection, selection, null, sort);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        deliverCursor(loader, (Cursor) data);
    }

    private void showCursor(Cursor data) {

        if (data == null || data.getCount() <= 0) {
            hideGrid();
            return;
        }

        showGrid();

        // The adapter is built once, from the first non-empty cursor. Later loads, including those
        // after toggleMediaType, only update its mode and swap in the cursor.
        if (adapter == null) {
            adapter = new GalleryMediaAdapter(context, data, 0, mediaType, mediaOptions);
            // setMaxSelect receives the column count; a 0 here lets the layout listener fill it in
            // from the grid width.
            adapter.setMaxSelect(columns);
        } else {
            adapter.setMode(mediaType);
            adapter.swapCursor(data);
        }

        // The adapter is attached to the grid once; later cursors reach the grid through the swap
        // above.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
        }

        // Re-applies the working selection after every load, so check marks follow selectedItems.
        if (selectedItems != null) {
            adapter.setSelectedItems(selectedItems);
        }

        // Grid scroll state from savedState is restored on every delivered cursor, not only the
        // first.
        Parcelable gridState = savedState.getParcelable(KEY_GRID_STATE);
        if (gridState != null) {
            gridView.onRestoreInstanceState(gridState);
        }
    }

    /**
     * A null or empty cursor returns before showCursor, but first replaces the adapter's cursor:
     * the old one is closed once this one is delivered, so the grid shows no photos.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor data) {

        if (data == null || data.getCount() == 0) {
            if (adapter != null) {
                adapter.swapCursor(data);
            }
            return;
        }
        showCursor(data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference to the cursor that the loader is releasing.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    /**
     * The item is marked selected in the adapter before the duplicate check. It is added to
     * selectedItems only while the host's selectedUris count is below maxSelection. A URI already
     * in failedUris shows a toast and is not delivered.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection overlay inside the tapped cell.
        final View checkImg = view.findViewById(R.id.layout_selected);
        Uri uri;
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Cursor) {

            // The current mediaType decides whether the row resolves to an image URI or a video
            // URI.
            if (mediaType == MediaItem.PHOTO) {
                uri = MediaUriResolver.getImageUri((Cursor) item);
            } else {
                LogUtils.d("Video");
                uri = MediaUriResolver.getVideoUri((Cursor) item);
            }

            MediaItem mediaItem = new MediaItem(mediaType, uri);
            adapter.selectItem(mediaItem);

            // Example: with maxSelection 20 and 20 URIs already in the host's selectedUris, the
            // item is still marked in the adapter and, unless its URI failed, still passed to the
            // callback, but it is not added to selectedItems and its check mark stays unchanged.
            if (SingleImageEditActivity.selectedUris.size() < maxSelection) {
                selectedItems.add(mediaItem);
                checkImg.setVisibility(View.VISIBLE);
            }
            // In single mode or direct edit, the mark is hidden even when the item was added.
            if (SingleImageEditActivity.isSingleMode() || hideCheck) {
                checkImg.setVisibility(View.GONE);
            }
            // This first notice comes before the failed-URI check, so it fires on every tap on a
            // cursor row; a successful delivery sends a second notice below.
            if (listener != null) {
                listener.onSelectionChanged();
            }

            if (GalleryMediaAdapter.failedUris.contains(uri)) {
                Toast.makeText(context, getText(R.string.imgload_faile), Toast.LENGTH_SHORT).show();
                checkImg.setVisibility(View.GONE);
                return;
            }
            // The callback gets a one-item list that is cleared as soon as it returns, so it must
            // copy anything it keeps.
            List<MediaItem> mediaItems = new ArrayList<MediaItem>();
            mediaItems.add(mediaItem);
            callback.onMediaItemsSelected(mediaItems);
            mediaItems.clear();

            if (listener != null) {
                listener.onSelectionChanged();
            }
        }
    }

    /**
     * Only for mixed options. Flips between PHOTO and VIDEO and reloads with id 0. Videos ignore the
     * folder filter.
     */
    public void toggleMediaType() {
        // With options that are not mixed, neither the media type nor the loader changes.
        if (mediaOptions.isMixed()) {
            mediaType = (mediaType == MediaItem.PHOTO) ? MediaItem.VIDEO : MediaItem.PHOTO;
            // Both branches pass true, so the loader is rebuilt for the new URI instead of
            // returning the cursor of the other type.
            switch (mediaType) {
                case MediaItem.PHOTO:
                    loadImages(true);
                    break;
                case MediaItem.VIDEO:
                    loadVideos(true);
                    break;
            }
        }
    }

    public List<MediaItem> getSelectedItems() {
        return this.selectedItems;
    }

    public boolean hasSelection() {
        // A null selection and an empty one both count as no selection.
        return (selectedItems != null && selectedItems.size() > 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Grid state is saved here because onSaveInstanceState can run after the view is gone;
        // nulling the field makes that later call skip the grid.
        if (gridView != null) {
            savedState.putParcelable(KEY_GRID_STATE, gridView.onSaveInstanceState());
            gridView = null;
        }
    }

    public int getMediaType() {
        return mediaType;
    }

    private void showGrid() {
        gridView.setVisibility(View.VISIBLE);
    }

    private void hideGrid() {
        gridView.setVisibility(View.GONE);
    }

    private void initViews(View root) {
        gridView = root.findViewById(R.id.grid);
        checkImage = root.findViewById(R.id.checkImg);
        gridView.setOnItemClickListener(this);
        // A long press resolves the URI the same way onItemClick does and asks the host to show a
        // cover preview; returning true consumes the press, so the tap handler does not also run.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri;
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Cursor) {

                    if (mediaType == MediaItem.PHOTO) {
                        uri = MediaUriResolver.getImageUri((Cursor) item);
                    } else {
                        LogUtils.d("Video");
                        uri = MediaUriResolver.getVideoUri((Cursor) item);
                    }

                    SingleImageEditActivity host = (SingleImageEditActivity) getActivity();
                    host.showCover(true, uri);
                }
                return true;
            }
        });
        // Lifting a finger anywhere on the grid hides the preview; returning false leaves
        // scrolling and item clicks to the grid.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SingleImageEditActivity host = (SingleImageEditActivity) getActivity();
                    host.showCover(false, null);
                }
                return false;
            }
        });

        // Runs on every layout pass but acts only while the adapter's getMaxSelect is 0. Example:
        // a width of 1080 and a photoSize of 360 give 3 columns of 360 pixels each. A grid
        // narrower than photoSize gives 0 columns and nothing changes, which also avoids dividing
        // the width by 0.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter != null && adapter.getMaxSelect() == 0) {
                    int w = gridView.getWidth();
                    int columns = (int) Math.floor(w / (photoSize + spacing));

                    if (columns > 0) {
                        int columnWidth = (gridView.getWidth() / columns) - spacing;
                        adapter.setMaxSelect(columns);
                        adapter.setItemSize(columnWidth);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        // The first start uses initLoader so an existing loader's cursor is reused. Later starts
        // restart it to pick up new media of the type shown.
        if (mediaType == MediaItem.VIDEO) {
            loadVideos(!firstStart);
        } else {
            loadImages(!firstStart);
        }
        firstStart = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        // While the picker session is active the adapter keeps its content; otherwise recycleAll
        // releases it when the fragment stops.
        if (!PickerSession.getInstance().isActive()) {
            stopAdapter();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroys the loader under loaderId, the one that folder image loads use.
        getLoaderManager().destroyLoader(loaderId);
        super.onDestroy();
    }

    /**
     * Public so the host can release adapter content itself; does nothing before the first cursor
     * has built the adapter.
     */
    public void stopAdapter() {
        if (adapter != null) {
            adapter.recycleAll();
        }
    }

    /**
     * Does nothing until a cursor has built the adapter.
     */
    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onItemClick calls this when a tap changes the selection.
     */
    public interface SelectionListener {
        public void onSelectionChanged();
    }

}
