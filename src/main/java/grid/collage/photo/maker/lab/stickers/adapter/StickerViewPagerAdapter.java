/*
 * Pages through a fixed set of views built up front, and each page's key object is the view
 * itself, which is why isViewFromObject compares by identity.
 */
package grid.collage.photo.maker.lab.stickers.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerViewPagerAdapter extends PagerAdapter {

    private CopyOnWriteArrayList<View> views;

    public StickerViewPagerAdapter(ArrayList<View> views) {
        // Copies the caller's list, so later changes to that list do not change the pages.
        this.views = new CopyOnWriteArrayList<>(views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, and addView throws if it already has one, so a view
        // still attached elsewhere is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup)(view.getParent())).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
