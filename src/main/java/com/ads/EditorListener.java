package com.ads;

/**
 * The editor screen as the bottom bar's listener (BottomBarViewNew hands it to its adapter).
 */
public interface EditorListener extends OnBottomItemClickListener {
}
