package com.ads;

/**
 * A sticker of an installed group, under the name the mirror screen uses for it.
 */
public class StickerRes extends StickerResource {
}
