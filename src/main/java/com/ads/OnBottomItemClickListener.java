/*
 * Callback for a tap on a bottom-bar item, given the item's view and its position.
 */
package com.ads;

import android.view.View;

/**
 * Told which item of a bottom bar was tapped: the item's view and its position.
 */
public interface OnBottomItemClickListener {
    void onBottomItemClick(View view, int position);
}
