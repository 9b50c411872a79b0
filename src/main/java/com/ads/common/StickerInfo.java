package com.ads.common;

/**
 * A sticker the user picked in a sticker picker (the same data as {@link StickerEntry}).
 */
public class StickerInfo extends StickerEntry {
}
