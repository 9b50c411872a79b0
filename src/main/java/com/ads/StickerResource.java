package com.ads;

/**
 * A sticker of an installed group, as the sticker bar shows it: its icon, and its picture to put
 * on the canvas. ASSERT stickers ship in the app's assets; ONLINE ones were downloaded and are
 * files on this device.
 */
public class StickerResource extends StickerItem {
}
