package com.ads.common;

import com.ads.StickerResource;

/**
 * One sticker of a pack as the sticker pickers list it, and as the user picked it: its name is its
 * picture's path, which is also its icon, in the app's assets or in a downloaded pack.
 */
public class StickerInfo extends StickerResource {
}
