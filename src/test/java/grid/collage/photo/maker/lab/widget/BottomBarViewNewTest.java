/*
 * Builds BottomBarViewNew in its four modes, chosen by the diy and onePic flags and the isMore
 * string, and checks its labels in order against string resources. The listener records each tap
 * as "position label", so tapLast can match the reported item against the one on screen and check
 * its white selected text. Further tests set state icons (full, shadow on) and hide the shadow
 * item. The icon an item was given is read from its Glide request through reflection.
 */
package grid.collage.photo.maker.lab.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ads.EditorListener;

import grid.collage.photo.maker.lab.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomBarViewNewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Entries are "position label", added in tap order across every bar built during a test.
     */
    private final List<String> tapped = new ArrayList<>();

    private RecyclerView bar(boolean diy, boolean onePic, String isMore) {
        BottomBarViewNew bar = new BottomBarViewNew(context, new EditorListener() {
            public void onBottomItemClick(View view, int position) {
                tapped.add(position + " " + ((TextView) view.findViewById(R.id.bottomtv)).getText());
            }
        }, diy, onePic, isMore);
        // 2000 px is wide enough for every item to be laid out, which labels() needs because it
        // reads only attached children.
        bar.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 2000, 200);
        return (RecyclerView) bar.findViewById(R.id.bottom_bar_list);
    }

    /**
     * Measures and lays out the bar that holds the list again, so rebinding after a click or a
     * state change reaches the child views.
     */
    private static void relayout(RecyclerView list) {
        View bar = (View) list.getParent();
        bar.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 2000, 200);
    }

    /**
     * Reads the labels of laid-out children in child order. This matches adapter order only while
     * all items fit.
     */
    private List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.bottomtv)).getText().toString());
        }
        return labels;
    }

    private List<String> strings(int... ids) {
        List<String> strings = new ArrayList<>();
        for (int id : ids) {
            strings.add(context.getString(id));
        }
        return strings;
    }

    /** Taps the last item: the listener hears it and the item shows its selected state. */
    private void tapLast(RecyclerView list) {
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so this
        // relies on the 2000 px width.
        int last = list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        relayout(list);
        TextView label = (TextView) list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.bottomtv);
        // This also shows that the listener receives the adapter position, which here matches the
        // label on screen.
        assertEquals(last + " " + label.getText(), tapped.get(tapped.size() - 1));
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }

    @Test
    public void eachModeShowsItsItemsAndReportsTheTappedOne() {
        RecyclerView collage = bar(false, false, "Yes");
        assertEquals(strings(R.string.bottom_1temple, R.string.bottom_2border, R.string.bottom_12scale,
                R.string.bottom_4background, R.string.bottom_8filter, R.string.bottom_5sticker, R.string.bottom_6font,
                R.string.bottom_3frame, R.string.bottom_7clip, R.string.bottom_9brush, R.string.bottom_10shadow), labels(collage));
        tapLast(collage);

        // isMore "No" switches to the single-photo order: 12 items, scale first, with a crop item
        // just before shadow.
        RecyclerView single = bar(false, false, "No");
        assertEquals(strings(R.string.bottom_12scale, R.string.bottom_4background, R.string.bottom_8filter,
                R.string.bottom_5sticker, R.string.bottom_6font, R.string.bottom_1temple, R.string.bottom_2border,
                R.string.bottom_3frame, R.string.bottom_7clip, R.string.bottom_9brush, R.string.singlebar_12crop,
                R.string.bottom_10shadow), labels(single));
        tapLast(single);

        RecyclerView diy = bar(true, false, "Yes");
        assertEquals(strings(R.string.bottom_11addimg, R.string.bottom_12scale, R.string.bottom_2border,
                R.string.bottom_4background, R.string.bottom_5sticker, R.string.bottom_6font, R.string.bottom_8filter,
                R.string.bottom_3frame, R.string.bottom_7clip, R.string.bottom_9brush), labels(diy));
        tapLast(diy);

        // Only the first two items are checked in one-photo mode: mirror, then scale.
        RecyclerView onePic = bar(false, true, "No");
        assertEquals(Arrays.asList(context.getString(R.string.singlebar_3mirror), context.getString(R.string.bottom_12scale)),
                labels(onePic).subList(0, 2));
        tapLast(onePic);
    }

    /** The picture the item's icon was last asked to show (the model of Glide's request on it). */
    private static Object icon(RecyclerView list, int position) throws Exception {
        Object request = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bottomimg).getTag();
        // getDeclaredField searches only the request's own class, so this fails if the model field
        // belongs to a superclass.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void aStateIconOutlastsTheSelection() throws Exception {
        // free style: the add item, tapped, turns to "full" once the photos reach the limit
        RecyclerView diy = bar(true, false, "Yes");
        // Position 0 in the free-style bar is the add item.
        diy.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((BottomBarViewNew) diy.getParent()).setFull(true);
        relayout(diy);
        assertEquals(R.drawable.collage_img_add_full, icon(diy, 0));

        // single photo: the shadow item shows "on" with a white label, tapped or not
        RecyclerView single = bar(false, false, "No");
        ((BottomBarViewNew) single.getParent()).setShadowImage(true);
        relayout(single);
        // Position 11 is the last of the single bar's 12 items, the shadow item. Its label is
        // already white before any tap.
        TextView label = (TextView) single.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.bottomtv);
        assertEquals(Color.WHITE, label.getCurrentTextColor());
        tapLast(single);
        // tapLast taps this same shadow item, and it still shows the "on" icon afterwards.
        assertEquals(R.drawable.collage_img_shadow_on, icon(single, 11));
    }

    @Test
    public void theCollageBarCanHideItsShadowItem() {
        RecyclerView collage = bar(false, false, "Yes");
        ((BottomBarViewNew) collage.getParent()).setShadowShow(false);
        relayout(collage);
        // With the shadow item hidden, brush becomes the last child.
        assertEquals(context.getString(R.string.bottom_9brush), labels(collage).get(collage.getChildCount() - 1));
    }
}
