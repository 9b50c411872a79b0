/*
 * Records per-key purchase flags with timestamps in the private SharedPreferences file local_buy.
 * setPurchased writes the flag and, when true, the current time under key plus _time. isPurchased
 * requires both entries and clears a flag whose time is too old. isUnlockable first checks a
 * static in-memory map, and only for keys missing there falls back to isPurchased.
 */
package com.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PurchaseStore {
	private static final String localBuyPrefs = "local_buy";

	public static String yellowBackgroundBuy = "buy_yellow_background";
	public static String autumnBackgroundBuy = "buy_autumn_background";
	public static String christmasBackgroundBuy = "buy_christmas_background";
	public static String foodBackgroundBuy = "buy_food_background";
	public static String greenLoveBackgroundBuy = "buy_greenlove_background";
	public static String halloweenBackgroundBuy = "buy_halloween_background";
	public static String japanBackgroundBuy = "buy_japan_background";
	public static String kouhongBackgroundBuy = "buy_kouhong_background";

	public static String wenshenStickerBuy = "buy_wenshen_sticker";
	public static String easterStickerBuy = "buy_easter_sticker";
	public static String flowerStickerBuy = "buy_flower_sticker";


	public static String birthdayFrameBuy = "buy_birthday_frame";
	public static String goodMorningFrameBuy = "buy_goodmorning_frame";
	public static String merryChristmasFrameBuy = "buy_merrychristmas_frame";
	public static String newYearFrameBuy = "buy_newyear_frame";

	public static String funnyFaceStickerBuy = "buy_funnyface_sticker";
	public static String girlBossStickerBuy = "buy_girlboss_sticker";
	public static String goldenLoveStickerBuy = "buy_goldenlove_sticker";
	public static String halloweenStickerBuy = "buy_halloween_sticker";
	public static String valentine2StickerBuy = "buy_valentine2_sticker";
	public static String valentineStickerBuy = "buy_valentine_sticker";
	public static String fantasyNeonStickerBuy = "buy_fantasy_neon_sticker";
	public static String artFontStickerBuy = "buy_artfont_sticker";
	public static String strangeStoryStickerBuy = "buy_strangestory_sticker";
	public static String merryChristmas1StickerBuy = "buy_merrychristmas1_sticker";
	public static String yummyStickerBuy = "buy_yummy_sticker";

	
	/**
	 * Only its key set is consulted, by isUnlockable; the Boolean values stored in it are not read
	 * in this class.
	 */
	public static Map<String, Boolean> purchaseCache = new HashMap<String, Boolean>();

	/**
	 * Returns false for any key present in the cache, whatever its value. Otherwise it returns
	 * true exactly when isPurchased is false, and that call may clear an expired purchase as a
	 * side effect.
	 */
	public static boolean isUnlockable(Context context, String key)
	{
		if(purchaseCache.containsKey(key))
		{
			return false;
		}

		return !isPurchased(context, key);
	}

	public static boolean isPurchased(Context context, String key)
	{
        boolean isOK = context.getSharedPreferences(localBuyPrefs, 0).getBoolean(key, false);
		
		if(!isOK)return false;
		
		// A true flag with no timestamp yields -1 and counts as not purchased.
		long time = getPurchaseTime(context, key + "_time");

		if(time == -1) return false;
		
		// a purchase expires after 30 days
		if(System.currentTimeMillis() - time > 30l * 24 * 3600 * 1000)
		{
			// The limit 30l * 24 * 3600 * 1000 is 2,592,000,000 ms, beyond int range, so the l
			// suffix keeps the product long. Resetting the flag makes later calls return false at
			// the first check.
			setPurchased(false, context, key);
			return false;
		}
		
		return true;
	}

	/**
	 * A key not containing buy, e.g. Appkey, is not written and true is returned. Setting false
	 * leaves the old _time entry in place. commit writes synchronously and reports success.
	 */
	public static boolean setPurchased(boolean purchased, Context context, String key)
	{
	    if(!key.contains("buy"))
	    {
	        return true;
	    }
		final SharedPreferences.Editor edit = context.getSharedPreferences(localBuyPrefs, 0).edit();
		
		edit.putBoolean(key, purchased);
		if(purchased)
		{
			edit.putLong(key + "_time", System.currentTimeMillis());
		}
		
		return edit.commit();
	}

	/**
	 * The caller passes the full preference key, including any _time suffix; -1 is returned when
	 * it is absent.
	 */
	public static long getPurchaseTime(Context context, String key)
	{
		return context.getSharedPreferences(localBuyPrefs, 0).getLong(key, -1);
	}

}
