package com.ads;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The installed sticker groups: those that ship in the assets under stickers/&lt;group&gt;/ and
 * those downloaded into {@link #getInstallDir(Context)}/&lt;group&gt;/, both read the same way:
 * each folder is a group named after it, each PNG in it a sticker (icon and picture in one file),
 * in the order of their numbers (1.png, 2.png, ...).
 */
public class StickerRepository {
    public static final String STICKER_DIR = "stickers";

    private static final Comparator<String> FILE_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // "2.png" before "10.png": shorter names first, then by name.
            return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
        }
    };

    protected final Context context;
    private final List<StickerGroup> stickers = new CopyOnWriteArrayList<>();

    public StickerRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Where downloaded groups are installed: one folder per group, named after it, holding its PNGs. */
    public static File getInstallDir(Context context) {
        return new File(context.getFilesDir(), STICKER_DIR);
    }

    /** Reads the installed groups, then tells the listener; a failure to read the assets goes to onAdFailure. */
    public void load(AdEventListener listener) {
        List<StickerGroup> groups = new ArrayList<>();
        try {
            // Each group folder once, in name order (some asset managers list the files below it).
            Set<String> names = new TreeSet<>();
            for (String entry : context.getAssets().list(STICKER_DIR)) {
                names.add(entry.split("/")[0]);
            }
            for (String name : names) {
                String dir = STICKER_DIR + "/" + name;
                addGroup(groups, name, dir, context.getAssets().list(dir), BaseView.SourceType.ASSERT);
            }
        } catch (IOException e) {
            listener.onAdFailure(new Error(e));
            return;
        }
        File[] dirs = getInstallDir(context).listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                addGroup(groups, dir.getName(), dir.getPath(), dir.list(), BaseView.SourceType.ONLINE);
            }
        }
        stickers.clear();
        stickers.addAll(groups);
        listener.onAdEvent();
    }

    private void addGroup(List<StickerGroup> groups, String name, String dir, String[] files, BaseView.SourceType type) {
        List<StickerResource> items = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, FILE_ORDER);
            for (String file : files) {
                if (!file.endsWith(".png")) {
                    continue;
                }
                String path = dir + "/" + file;
                LocalSticker sticker = new LocalSticker();
                sticker.setContext(context);
                sticker.setName(name + "/" + file);
                sticker.setIconFileName(path);
                sticker.setIconType(type);
                sticker.setImageFileName(path);
                sticker.setImageType(type);
                items.add(sticker);
            }
        }
        if (!items.isEmpty()) {
            StickerGroup group = new StickerGroup();
            group.setName(name);
            group.setStickers(items);
            groups.add(group);
        }
    }

    /** The groups read by the last load, shipped ones first. */
    public List<StickerGroup> getStickers() {
        return stickers;
    }
}
