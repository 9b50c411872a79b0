package com.ads;

/**
 * The sticker-pack downloader. The pack pages download only while one of the connectivity flags
 * is set; NetworkChange keeps them up to date.
 */
public class Downloader {
    public static boolean wifiConnected;
    public static boolean mobileConnected;
}
