/*
 * Callback for a bar item's tap and long-press, each given the item's view and its adapter
 * position.
 */
package com.ads;

import android.view.View;

/**
 * Told which item of a bar was tapped or long-pressed: the item's view and its position.
 */
public interface OnRecyclerItemClickListener {
    void onItemClick(View itemView, int position);

    void onItemLongClick(View itemView, int position);
}
