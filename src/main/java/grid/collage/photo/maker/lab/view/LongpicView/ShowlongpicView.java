/*
 * Shows a very tall image at the view's width and scrolls it vertically with drags and flings,
 * without ever decoding it whole. setInputStream builds a BitmapRegionDecoder and resets the
 * scroll. The gesture detector and OverScroller move scrollY, which the scrollTo override clamps
 * to the image's scaled height. onDraw decodes a band of the image around the visible part into
 * `part`, and decodes again only when the visible part leaves that band.
 */
package grid.collage.photo.maker.lab.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picture too tall to decode whole: scaled to the view's width, it scrolls up and down
 * with a drag or a fling, and only the part on screen and a screen round it is decoded
 * (BitmapRegionDecoder), at the coarsest sampling that still fills the view's pixels.
 */
public class ShowlongpicView extends View {
    private BitmapRegionDecoder decoder;
    private int imageWidth, imageHeight;
    /**
     * The band of the image, in image pixels, that `part` holds. It is valid only while part is
     * not null.
     */
    private final Rect shown = new Rect();
    private Bitmap part;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestures;

    public ShowlongpicView(Context context) {
        this(context, null);
    }

    public ShowlongpicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling still running. Returning true lets the detector
                // receive the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the previous position minus the current one, so moving the finger up
                // raises scrollY. scrollBy ends in the clamped scrollTo below.
                scrollBy(0, (int) dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The fling velocity is negated because a fling upward has negative velocity but
                // must increase scrollY. The fling is limited to 0..maxScroll().
                scroller.fling(0, getScrollY(), 0, (int) -vy, 0, 0, 0, maxScroll());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /** Reads the picture from the stream and closes it. */
    public void setInputStream(InputStream in) throws IOException {
        try {
            // The stream is closed even when the decoder cannot be created. The exception then
            // leaves the old decoder in place.
            decoder = BitmapRegionDecoder.newInstance(in, false);
        } finally {
            in.close();
        }
        imageWidth = decoder.getWidth();
        imageHeight = decoder.getHeight();
        // Clearing part makes the next onDraw decode from the new image instead of reusing the old
        // band.
        part = null;
        scrollTo(0, 0);
        invalidate();
    }

    /** The picture's height in view pixels. */
    private int contentHeight() {
        // Scaled height = imageHeight * viewWidth / imageWidth, computed in long so the product
        // does not overflow. A 1000x20000 image in a 1080-wide view gives 21600.
        return imageWidth == 0 ? 0 : (int) ((long) imageHeight * getWidth() / imageWidth);
    }

    private int maxScroll() {
        // Never negative, so an image shorter than the view cannot scroll at all.
        return Math.max(0, contentHeight() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, from drags, flings and setInputStream alike, passes through here. x is
        // kept at 0 and y is clamped to 0..maxScroll().
        super.scrollTo(0, Math.max(0, Math.min(y, maxScroll())));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Called by the framework during drawing. Each call steps the fling and asks for
            // another frame until the scroller is done.
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (decoder == null || getWidth() == 0) return;
        float scale = (float) getWidth() / imageWidth;
        // Converts the visible view rows into image rows. With a 1000-wide image, a 1080x1920 view
        // and scrollY 2160: scale is 1.08, top is 2000, and bottom is ceil(4080 / 1.08) = 3778.
        int top = (int) (getScrollY() / scale);
        int bottom = Math.min(imageHeight, (int) Math.ceil((getScrollY() + getHeight()) / scale));
        if (part == null || top < shown.top || bottom > shown.bottom) {
            // A screen's height more above and below, so a scroll decodes again only now and then.
            int margin = bottom - top;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (imageWidth / (options.inSampleSize * 2) >= getWidth()) options.inSampleSize *= 2;
            shown.set(0, Math.max(0, top - margin), imageWidth, Math.min(imageHeight, bottom + margin));
            part = decoder.decodeRegion(shown, options);
        }
        // The canvas is already shifted by scrollY, so the band is drawn at its own scaled
        // position in content coordinates, and only its visible slice shows.
        canvas.drawBitmap(part, null, new Rect(0, Math.round(shown.top * scale), getWidth(), Math.round(shown.bottom * scale)), paint);
    }
}
