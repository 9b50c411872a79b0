/*
 * Shows several photos as one tall picture, one under another, and sizes the view to their total
 * height so a ScrollView can scroll it. setUriList decodes the photos on a background executor and
 * hands the result to the main thread. A generation counter lets only the newest load land. addUri
 * decodes on the calling thread and appends. Both measuring and drawing take each photo's
 * rectangle from places(), so any change to the list or to the frame must be followed by refresh()
 * before it shows.
 */
package grid.collage.photo.maker.lab.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.ads.CollageItem;
import com.ads.ExecutorHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The long picture: its photos stitched top to bottom, each scaled to the view's width, the view
 * as tall as all of them together (it lives in a ScrollView). With the frame on, a white border
 * of a 30th of the width runs round the picture and between the photos.
 */
public class LongPicView extends View {
    /**
     * The photos in drawing order. The main-thread post in setUriList, addUri, release and any
     * holder of getBitmaps() all change it, and onMeasure and onDraw read it.
     */
    private final ArrayList<CollageItem> items = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private LoadListener loadListener;
    private boolean frame;
    /**
     * Counts loads. Each setUriList and each release() raises it, and a finished background load
     * whose number no longer matches it is dropped.
     */
    private int generation;

    public interface LoadListener {
        void onLoad();
    }

    public LongPicView(Context context) {
        super(context);
    }

    public LongPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoad(LoadListener listener) {
        this.loadListener = listener;
    }

    /** Decodes the photos off the main thread, then shows them in the list's order and tells the listener. */
    public void setUriList(final ArrayList<Uri> uris) {
        final int loading = ++generation;
        // Read here on the calling thread so that the background task only needs the width and the
        // context.
        final int maxWidth = getResources().getDisplayMetrics().widthPixels;
        final Context context = getContext();
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CollageItem> decoded = new ArrayList<>();
                for (Uri uri : uris) {
                    Bitmap bitmap = decode(context, uri, maxWidth);
                    // Photos that fail to decode are left out, so the list can end up shorter than
                    // the uris, and later photos move up in order.
                    if (bitmap != null) decoded.add(new CollageItem(uri, bitmap));
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when a newer setUriList or a release() has come since.
                        // The items and the listener then stay untouched.
                        if (loading != generation) return;
                        items.clear();
                        items.addAll(decoded);
                        // The view's height depends on the photos, so a new layout is needed and
                        // not only a redraw.
                        refresh();
                        if (loadListener != null) loadListener.onLoad();
                    }
                });
            }
        });
    }

    /** Decodes the photo at once and puts it at the end. */
    public void addUri(Uri uri) {
        Bitmap bitmap = decode(getContext(), uri, getResources().getDisplayMetrics().widthPixels);
        if (bitmap != null) items.add(new CollageItem(uri, bitmap));
        refresh();
    }

    /** The live list of photos: reordering or removing in it changes the picture at the next refresh(). */
    public ArrayList<CollageItem> getBitmaps() {
        return items;
    }

    public void toggleFrame() {
        frame = !frame;
        refresh();
    }

    public void refresh() {
        // requestLayout makes onMeasure compute the new total height, and invalidate makes onDraw
        // paint the photos again.
        requestLayout();
        invalidate();
    }

    public void release() {
        // Raising the counter here stops a load still running from filling the list again after it
        // has been cleared.
        generation++;
        items.clear();
    }

    private int border(int width) {
        // With the frame on, a 1080-pixel-wide view gets a 36-pixel border (1080 / 30). The
        // division is integer, so any width under 30 gives 0.
        return frame ? width / 30 : 0;
    }

    /** Each photo's place in a view of the given width; the last entry's bottom plus the border is the height. */
    private ArrayList<Rect> places(int width) {
        ArrayList<Rect> places = new ArrayList<>();
        int border = border(width);
        int top = border;
        int photoWidth = width - 2 * border;
        for (CollageItem item : items) {
            Bitmap b = item.getBitmap();
            // Keeps the photo's aspect ratio. At width 1080 with the frame on, photoWidth is 1008,
            // so a 2000x1500 photo gets height round(1500 * 1008 / 2000) = 756 and the rect (36,
            // 36, 1044, 792).
            int height = Math.round((float) b.getHeight() * photoWidth / b.getWidth());
            places.add(new Rect(border, top, border + photoWidth, top + height));
            // The next photo starts one border below this one. In the example above, the second
            // photo's top is 792 + 36 = 828.
            top += height + border;
        }
        return places;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ArrayList<Rect> places = places(width);
        // An empty list measures 0 tall even with the frame on. Otherwise the border is added once
        // more below the last photo.
        int height = places.isEmpty() ? 0 : places.get(places.size() - 1).bottom + border(width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painting the whole view white first is what makes the border strips and the gaps between
        // photos white.
        if (frame) canvas.drawColor(Color.WHITE);
        ArrayList<Rect> places = places(getWidth());
        for (int i = 0; i < items.size(); i++) {
            // places() is built by walking the same list, so index i of the places matches photo
            // i.
            canvas.drawBitmap(items.get(i).getBitmap(), null, places.get(i), paint);
        }
    }

    /** The photo scaled down by a power of two to no less than maxWidth wide; null if it cannot be read. */
    private static Bitmap decode(Context context, Uri uri, int maxWidth) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            try {
                // The first stream was used up by the bounds pass, which is why a second stream is
                // opened for the real decode. The finally closes it even when decoding throws.
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
