package com.ads;

import android.content.Context;

import java.util.List;

/**
 * The installed sticker groups, under the name the collage editor uses for StickerRepository.
 */
public class StickerDataSource extends StickerRepository {

    public StickerDataSource(Context context) {
        super(context);
    }

    public List<StickerGroup> getData() {
        return getStickers();
    }
}
