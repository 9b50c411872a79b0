/*
 * Checks the drawable's bitmap before drawing and skips the frame when that bitmap is recycled.
 * Other drawables, and a live or null bitmap, draw as usual.
 */
package grid.collage.photo.maker.lab.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that skips drawing when its bitmap has been recycled elsewhere, instead of throwing
 * "Canvas: trying to use a recycled bitmap".
 */
public class IgnoreRecycleImageView extends ImageView {

    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                // Returning without calling super.onDraw leaves the view blank for this frame; it
                // draws normally again once a live bitmap is set.
                return;
            }
        }
        super.onDraw(canvas);
    }
}
