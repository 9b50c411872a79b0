/*
 * Holds the context that asset icons and getResources need. setContext must come before
 * getResources, or before getIconBitmap on an asset icon, or a NullPointerException follows.
 * Subclasses add their own files and reuse loadBitmap for them. With no icon type set, the icon
 * file name is treated as a file path.
 */
package com.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource item (a sticker, background, colour or filter entry), not an Android View: a name,
 * an icon and an optional caption. The icon is a file whose place its SourceType gives.
 */
public class BaseView implements BaseResource {

    /** Where a file lies: ASSERT in the app's assets, CACHE in local storage, ONLINE downloaded. */
    public enum SourceType {
        /**
         * ASSERT is the only value read from assets; loadBitmap reads both CACHE and ONLINE as
         * file paths.
         */
        ASSERT,
        CACHE,
        ONLINE
    }

    protected Context context;
    private String name;
    private String iconFileName;
    private SourceType iconType;
    private boolean isShowText;
    private String showText;
    /** Drawable resources of an icon drawn from resources, normal and selected. */
    protected int iconDraw;
    protected int selecticonDraw;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconType(SourceType iconType) {
        this.iconType = iconType;
    }

    /**
     * True only for ONLINE; a null type counts as not online.
     */
    public boolean isOnline() {
        return iconType == SourceType.ONLINE;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getIconDraw() {
        return iconDraw;
    }

    public int getSelecticonDraw() {
        return selecticonDraw;
    }

    /** The icon, decoded from its file; null when there is none or it cannot be read. */
    public Bitmap getIconBitmap() {
        return loadBitmap(iconFileName, iconType);
    }

    /**
     * Any type other than ASSERT, including null, goes to BitmapFactory.decodeFile, which gives
     * null for a missing or unreadable file. Try-with-resources closes the asset stream even when
     * decoding fails.
     */
    protected Bitmap loadBitmap(String fileName, SourceType type) {
        if (fileName == null) {
            return null;
        }
        if (type == SourceType.ASSERT) {
            try (InputStream in = context.getAssets().open(fileName)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(fileName);
    }
}
