package com.ads;

/**
 * These fields are public, static and not final. StoreLauncher reads playStore on every call, so
 * reassigning it changes which app playStoreIntent and openInStore target.
 */
public class SocialPackages {
	// Facebook
	public static String facebook = "com.facebook.katana";
	// Facebook Messenger
	public static String messenger = "com.facebook.orca";
	// Google Play Store
	public static String playStore = "com.android.vending";
	// Instagram
	public static String instagram = "com.instagram.android";
	// LINE
	public static String line = "jp.naver.line.android";
	// Banana Cam
	public static String bananaCam = "club.magicphoto.bananacam";
	// Square Quick
	public static String squareQuick = "club.magicphoto.squarequick";
	// QQ
	public static String qq = "com.tencent.mobileqq";
	// Qzone
	public static String qzone = "com.qzone";
	// Tumblr
	public static String tumblr = "com.tumblr";
	// Twitter
	public static String twitter = "com.twitter.android";
	// Vine
	public static String vine = "co.vine.android";
	// Weibo
	public static String weibo = "com.sina.weibo";
	
	// WeChat
	public static String wechat = "com.tencent.mm";
	// WhatsApp
	public static String whatsapp = "com.whatsapp";
	// YouTube
	public static String youtube = "com.google.android.youtube";
}
