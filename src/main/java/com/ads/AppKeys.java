/*
 * Holds shared string keys and small integer constants as public static finals on one class, so
 * other code can name a key by field instead of repeating the literal. By field name, the strings
 * fall into groups: save and banner entries, native banner entries, framer entries, bg_
 * backgrounds, brush stickers, one Appkey, and sticker_ names. The ints run from zero to six.
 * Every field is a compile-time constant, so the compiler copies its value into each class that
 * reads it, and a changed value reaches callers only once they are recompiled.
 */
package com.ads;

public class AppKeys {
    private static AppKeys instance;

    /**
     * The stored string is the key, not the field name. Casing inside the values is not uniform:
     * saveBannerKey holds saveBanner, while saveNativeKey holds saveNativekey with a lowercase k,
     * so literals used elsewhere must match these exactly.
     */
    public static final String saveNativeKey = "saveNativekey";
    public static final String saveBannerKey = "saveBanner";
    public static final String saveFullKey = "saveFullkey";
    public static final String saveAwardKey = "saveAwardKey";
    public static final String giftKey = "giftkey";
    public static final String galleryBannerKey = "galleryBannerkey";
    public static final String collageBannerKey = "collageBannerkey";
    public static final String albumKey = "albumkey";
    public static final String templateBannerKey = "templateBannerkey";
    public static final String settingBannerKey = "settingBannerkey";
    public static final String editBannerKey = "editBannerkey";
    public static final String editBannerLongKey = "editBannerkey_long";
    public static final String editBannerDiyKey = "editBannerkey_diy";
    /**
     * Unlike the other editBanner values, this one keeps a capital K (editBannerKey_onepic against
     * editBannerkey_long), so the two spellings are distinct keys.
     */
    public static final String editBannerOnepicKey = "editBannerKey_onepic";
    public static final String homeBannerGoogle = "home_banner_google";
    public static final String homeBannerFacebook = "home_banner_facebook";
    public static final String homeShareFacebook = "home_share_facebook";
    public static final String homeBackKey = "homebackkey";

    /**
     * Native banner values share the nativebanner_ prefix plus a lowercase suffix, e.g.
     * nativebanner_edit_onepic.
     */
    public static final String nativeBannerCollage = "nativebanner_collage";
    public static final String nativeBannerEdit = "nativebanner_edit";
    public static final String nativeBannerEditDiy = "nativebanner_edit_diy";
    public static final String nativeBannerEditLong = "nativebanner_edit_long";
    public static final String nativeBannerEditOnepic = "nativebanner_edit_onepic";
    public static final String nativeBannerGallery = "nativebanner_gallery";
    public static final String nativeBannerSetting = "nativebanner_setting";
    public static final String nativeBannerTemplate = "nativebanner_template";

    public static final String framerBirthday = "framer_birthday";
    public static final String framerFreshDay = "framer_freshDay";
    /**
     * framerEaster, framerEaster2, framerEaster3 and framerEaster4 all hold framer_easter, so they
     * are equal strings and no map or preference lookup can tell them apart.
     */
    public static final String framerEaster2 = "framer_easter";
    public static final String framerMothersDay = "framer_mothersday";
    public static final String framerYouMe= "framer_youMe";
    public static final String framerEaster3 = "framer_easter";
    public static final String framerEaster4 = "framer_easter";
    public static final String framerEaster = "framer_easter";

    /**
     * Background values share the bg_ prefix; numbered variants such as bg_autumn2 and bg_yellow2
     * are separate keys from any unnumbered name.
     */
    public static final String autumnBackground2Key = "bg_autumn2";
    public static final String cartoonBackgroundKey = "bg_cartoon";
    public static final String chapingBackgroundKey = "bg_chaping";
    public static final String colorfulBackgroundKey = "bg_colorful";
    public static final String dessertBackgroundKey = "bg_dessert";
    public static final String emojiBackgroundKey = "bg_emoji";
    public static final String lineBackgroundKey = "bg_line";
    public static final String rippleBackgroundKey = "bg_ripple";
    public static final String triangleBackgroundKey = "bg_triangle";
    public static final String xmasBackgroundKey = "bg_xmas";
    public static final String yellow2BackgroundKey = "bg_yellow2";

    /**
     * Brush sticker values keep the spelling tatoo as written, so lookups must use
     * brush_sticker_tatoo exactly.
     */
    public static final String brushStickerAccessoriesKey = "brush_sticker_accessories";
    public static final String brushStickerAnimalFaceKey = "brush_sticker_animalface";
    public static final String brushStickerTatooKey = "brush_sticker_tatoo";

    public static final String appKey = "Appkey";

    //stickers name
    public static final String stickerAlien = "sticker_alien";
    /**
     * Sticker values all start with sticker_ followed by a lowercase name, e.g. stickerEasterEgg
     * holds sticker_easteregg.
     */
    public static final String stickerCartoon = "sticker_cartoon";
    public static final String stickerDoodles = "sticker_doodles";
    public static final String stickerEasterEgg = "sticker_easteregg";
    public static final String stickerGiddy = "sticker_giddy";
    public static final String stickerLove = "sticker_love";
    public static final String stickerLove2 = "sticker_love2";
    public static final String stickerPrettyNumber = "sticker_prettynumber";
    public static final String stickerRoundSticker = "sticker_roundsticker";
    public static final String stickerSticky = "sticker_sticky";
    public static final String stickerThanks = "sticker_thanks";
    public static final String stickerAutumn = "sticker_autumn";
    public static final String stickerGirl = "sticker_girl";
    public static final String stickerQueen = "sticker_queen";
    public static final String stickerHeadwear = "sticker_headwear";
    public static final String stickerHoliday = "sticker_holiday";
    public static final String stickerGolden = "sticker_golden";
    public static final String stickerGirlBoss = "sticker_girlboss";
    public static final String stickerThug = "sticker_thug";
    public static final String stickerXmasPic = "sticker_xmaspic";
    public static final String stickerXmasFont = "sticker_xmasfont";
    public static final String stickerHalloween = "sticker_halloween";
    public static final String stickerMothersDay = "sticker_mothersday";
    public static final String stickerNewYear = "sticker_newyear";
    public static final String stickerLast = "sticker_last";
    public static final String stickerSnap = "sticker_snap";

    //nums
    public static final int valueZero = 0;
    /**
     * Each int equals the number its name spells, from valueOne as 1 through valueSix as 6.
     */
    public static final int valueOne = 1;
    public static final int valueTwo = 2;
    public static final int valueThree = 3;
    public static final int valueFour = 4;
    public static final int valueFive = 5;
    public static final int valueSix = 6;
}
