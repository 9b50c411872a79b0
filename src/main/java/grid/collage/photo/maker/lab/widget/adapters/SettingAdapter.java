/*
 * Binds each SettingItem in the given list to a row built from collage_item_setting: its icon, its
 * title in the app's default typeface and, for items flagged for it, the app's version name. Each
 * bind attaches a new click listener that captures that row's item and reports its id, not its
 * position, if a listener is set. The list is kept as passed in, so changes to it show only after
 * the adapter is notified.
 */
package grid.collage.photo.maker.lab.widget.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.OnItemClickListener;
import com.ads.SettingItem;

import grid.collage.photo.maker.lab.R;
import grid.collage.photo.maker.lab.application.BaseApplication;

import java.util.List;

/**
 * The settings list: icon and title per row, the app's version on a version row. A tap hands the
 * row's item id to the listener.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {
    private final Context context;
    private final List<SettingItem> items;
    private OnItemClickListener listener;

    public SettingAdapter(Context context, List<SettingItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row layout params from the parent without
        // attaching it; RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.collage_item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SettingItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitleRes());
        holder.title.setTypeface(BaseApplication.defaultTypeface);
        holder.version.setVisibility(item.isShowVersion() ? View.VISIBLE : View.GONE);
        // The version text is set on every row, hidden or not, so the flag alone decides whether
        // it shows.
        holder.version.setText(BaseApplication.versionName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView version;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.setting_icon);
            title = itemView.findViewById(R.id.setting_title);
            version = itemView.findViewById(R.id.setting_version);
        }
    }
}
