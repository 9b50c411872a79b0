/*
 * Callback for a list-row tap, given the row's view and the item's id rather than its position.
 */
package com.ads;

import android.view.View;

/**
 * A list-row tap: the row's view and the id of its item.
 */
public interface OnItemClickListener {
    void onItemClick(View v, int id);
}
