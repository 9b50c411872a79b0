/*
 * Builds the carousel in code inside a real activity: three fixed 200 x 100 item views in a 400 x
 * 100 content area. It idles the main looper so layout runs, then checks the current position, the
 * item scales and the side item's place. Auto-play is started next, and Robolectric's paused clock
 * is advanced so the delayed page change fires without real waiting.
 */
package com.leochuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The banner carousel: side items shrink, and auto-play moves on a page. */
@RunWith(RobolectricTestRunner.class)
public class ScaleLayoutManagerTest {

    @Test
    public void scalesTheSideItemsAndAutoPlayAdvancesAPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoPlayRecyclerView carousel = new AutoPlayRecyclerView(activity);
        carousel.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Each item is 200 px wide, half the carousel's width, so one centred item leaves
                // 100 px on each side.
                view.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // The second builder argument is passed as 0 as it stands. A minimum scale of 0.95 gives
        // the size the side item is expected to reach.
        ScaleLayoutManager layoutManager = new ScaleLayoutManager.Builder(activity, 0).setMinScale(0.95f).setMaxVisibleItemCount(3).build();
        carousel.setLayoutManager(layoutManager);
        // Explicit 400 x 100 params make the carousel measure the same on any configured screen
        // size.
        activity.setContentView(carousel, new ViewGroup.LayoutParams(400, 100));
        // Layout is posted to the main looper; before this idle no view holders exist and the
        // lookups below would return null.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, layoutManager.getCurrentPosition());
        assertEquals(1f, carousel.findViewHolderForAdapterPosition(0).itemView.getScaleX(), 0.001f);
        View side = carousel.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(0.95f, side.getScaleX(), 0.001f);
        // The centred item spans (400 - 200) / 2 = 100 to 300, so the next item starts at 300.
        // getScaleX only changes drawing, not layout, so the 0.95 scale does not move getLeft.
        assertEquals(300, side.getLeft());

        carousel.start();
        // Four seconds of looper time runs every delayed post due in that window. Exactly one page
        // advance must happen in it, because a second advance would put the position at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, layoutManager.getCurrentPosition());
        // The page that auto-play moved to is expected to grow to full scale.
        assertEquals(1f, carousel.findViewHolderForAdapterPosition(1).itemView.getScaleX(), 0.001f);
    }
}
