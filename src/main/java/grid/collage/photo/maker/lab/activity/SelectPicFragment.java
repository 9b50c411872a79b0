/*
 * The arguments carry the media options, the folder and the maximum count, and onCreate reads them
 * back. The loader then queries MediaStore, and onLoadFinished builds or refreshes the
 * GalleryMediaAdapter that the grid shows. The adapter outlives the view, so a re-created view
 * attaches it again at once. Taps go to the host activity, which must implement
 * MediaSelectedListener, and the long-press preview casts the host to SelectImageActivity. The
 * page therefore only works inside that activity.
 */
package grid.collage.photo.maker.lab.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ads.MediaSelectedListener;
import com.ads.MediaUriResolver;
import com.ads.SelectionChangeListener;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.lib.utils.SuppressExceptionCursorLoader;
import grid.collage.photo.maker.lab.mediapicker.MediaItem;
import grid.collage.photo.maker.lab.mediapicker.MediaOptions;
import grid.collage.photo.maker.lab.widget.adapters.GalleryMediaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of SelectImageActivity: the MediaStore photos of one folder ("all" for every folder),
 * newest first. A tap hands the photo to the host (MediaSelectedListener); a photo whose thumbnail
 * could not be decoded is refused with a toast. A long press shows it large until the finger
 * lifts.
 */
public class SelectPicFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {
    private static final String KEY_OPTIONS = "extra_media_options";
    private static final String KEY_FOLDER = "bundle_select_folder";
    private static final String KEY_MAX_COUNT = "max_count";
    /**
     * Only these columns are fetched for each photo. The WHERE clause in onCreateLoader also
     * filters on DATA, WIDTH and HEIGHT.
     */
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

    private MediaOptions options;
    private String folder;
    private int maxCount;
    /**
     * PHOTO or VIDEO, fixed in onCreate. It decides how a row becomes a Uri and which kind each
     * MediaItem is.
     */
    private int mediaType;
    private GridView gridView;
    /**
     * Kept across view re-creation, so its cursor and thumbnails survive. It stays null until the
     * first load finishes.
     */
    private GalleryMediaAdapter adapter;
    private MediaSelectedListener host;
    private SelectionChangeListener listener;

    /**
     * Stores the options, folder and count in the arguments so that onCreate can read them back.
     */
    public static SelectPicFragment newInstance(MediaOptions options, String folder, int maxCount,
                                                SelectionChangeListener listener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_OPTIONS, options);
        // "all" is stored as no folder at all, so folder stays null and the query is not narrowed.
        if (!"all".equals(folder)) {
            bundle.putString(KEY_FOLDER, folder);
        }
        bundle.putInt(KEY_MAX_COUNT, maxCount);
        SelectPicFragment fragment = new SelectPicFragment();
        fragment.setArguments(bundle);
        // Set on the instance rather than in the arguments, so it is null on a fragment that the
        // system rebuilds.
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement MediaSelectedListener.
        host = (MediaSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = getArguments().getParcelable(KEY_OPTIONS);
        folder = getArguments().getString(KEY_FOLDER);
        maxCount = getArguments().getInt(KEY_MAX_COUNT);
        // VIDEO only when mixed is off and video is enabled; every other combination gives PHOTO.
        mediaType = options.isMixed() || !options.isVideoEnabled() ? MediaItem.PHOTO : MediaItem.VIDEO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.collage_frag_gallery, container, false);
        gridView = root.findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ((SelectImageActivity) getActivity()).showCover(true, uriAt(position));
                return true;
            }
        });
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any finger-up on the grid hides the cover, whether or not a long press showed
                // it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((SelectImageActivity) getActivity()).showCover(false, null);
                }
                // Returning false lets the grid keep handling the touch for scrolling and clicks.
                return false;
            }
        });
        // Reattaches the adapter kept from an earlier view. On the first view it is still null,
        // and onLoadFinished attaches it later.
        if (adapter != null) {
            gridView.setAdapter(adapter);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts loader 0, or reconnects to it after re-creation, when the existing cursor is
        // delivered again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Skips GIFs and any picture 300 px or smaller on either side. Rows with no recorded size
        // fail the SQL comparison and are left out as well.
        String where = MediaStore.Images.Media.DATA + " NOT LIKE '%.gif' AND " + MediaStore.Images.Media.WIDTH
                + " > 300 AND " + MediaStore.Images.Media.HEIGHT + " > 300";
        String[] whereArgs = null;
        if (folder != null) {
            // Files directly inside the folder, not in its subfolders
            where += " AND " + MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?";
            // For folder /x/y, "LIKE /x/y/%" takes every file below it, and "NOT LIKE /x/y/%/%"
            // drops any path with a further slash. The values are passed as bound arguments.
            whereArgs = new String[]{folder + "/%", folder + "/%/%"};
        }
        // Newest first, by DATE_ADDED.
        return new SuppressExceptionCursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, where, whereArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The first cursor creates the adapter together with the maximum selection. Later cursors
        // are swapped into the same adapter.
        if (adapter == null) {
            adapter = new GalleryMediaAdapter(getContext(), data, 0, mediaType, options);
            adapter.setMaxSelect(maxCount);
        } else {
            adapter.swapCursor(data);
        }
        // gridView is null between onDestroyView and the next onCreateView. Checking for an
        // existing adapter attaches it only once per view.
        if (gridView != null && gridView.getAdapter() == null) {
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is about to become invalid, so the adapter lets go of it before it can be
        // read again.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri uri = uriAt(position);
        // failedUris is static and shared by every adapter, so a photo whose thumbnail failed on
        // any page is refused here too.
        if (GalleryMediaAdapter.failedUris.contains(uri)) {
            Toast.makeText(getContext(), R.string.imgload_faile, Toast.LENGTH_SHORT).show();
            return;
        }
        List<MediaItem> items = new ArrayList<>();
        items.add(new MediaItem(mediaType, uri));
        // Sends a one-item list; the host keeps the whole selection.
        host.onMediaSelected(items);
        // This page redraws its own marks first. The listener then has the other pages redraw,
        // since they may show the same photo.
        refreshSelection();
        if (listener != null) {
            listener.refreshFragments();
        }
    }

    /**
     * Reads the row at this position through the adapter, which is non-null by the time the grid
     * has rows to tap.
     */
    private Uri uriAt(int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        return mediaType == MediaItem.PHOTO ? MediaUriResolver.getImageUri(cursor) : MediaUriResolver.getVideoUri(cursor);
    }

    /** Redraws the selection marks after the host's selection changed. */
    public void refreshSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Lets go of the thumbnails when the picker closes. */
    public void release() {
        if (adapter != null) {
            // Recycles the adapter's thumbnails, so the grid must not draw them after this.
            adapter.recycleAll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference so the old view can be freed while the fragment and its adapter
        // live on. It also makes onLoadFinished skip attaching while there is no view.
        gridView = null;
    }
}
