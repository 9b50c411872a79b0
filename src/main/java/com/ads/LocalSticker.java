package com.ads;

/**
 * A sticker whose picture is on this device: in the app's assets, or a file the user made or
 * downloaded.
 */
public class LocalSticker extends StickerResource {
}
