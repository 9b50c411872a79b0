/*
 * load lists the asset group folders and then the install folder, builds one StickerGroup for each
 * folder that holds at least one PNG, and swaps the groups into the list getStickers returns. The
 * cut-out shapes are built lazily on the first getSticker call from two parallel tables,
 * SHAPE_MASKS and SHAPE_ICONS, which must stay the same length. getInstance keeps one repository
 * per process, and it holds the application context so that no activity is kept alive.
 */
package com.ads;

import android.content.Context;

import grid.collage.photo.maker.lab.R;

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
 * It also holds the DIY cut-out screen's shapes: first the freehand pen, which has no mask, then
 * each shape's mask under the assets' shape/icon (opaque inside the shape), each with its icon
 * and selected icon.
 */
public class StickerRepository {
    public static final String STICKER_DIR = "stickers";

    /**
     * Gives number order only for names made of digits plus the same suffix; a name like a.png has
     * the same length as 1.png and sorts after 9.png.
     */
    private static final Comparator<String> FILE_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // "2.png" before "10.png": shorter names first, then by name.
            return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
        }
    };

    /**
     * Entry i here goes with row i of SHAPE_ICONS; the null at index 0 is what leaves the pen
     * without a mask.
     */
    private static final String[] SHAPE_MASKS = {null, "shape/icon/01.png", "shape/icon/02.png", "shape/icon/03.png"};
    private static final int[][] SHAPE_ICONS = {
            {R.drawable.collage_pic0, R.drawable.collage_pic_selected0},
            {R.drawable.cutout_shape_01, R.drawable.cutout_shape_01_s},
            {R.drawable.cutout_shape_02, R.drawable.cutout_shape_02_s},
            {R.drawable.cutout_shape_03, R.drawable.cutout_shape_03_s}};

    private static StickerRepository instance;

    protected final Context context;
    private final List<CutoutShapeRes> shapes = new ArrayList<>();
    private final List<StickerGroup> stickers = new CopyOnWriteArrayList<>();

    public StickerRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one repository that holds the cut-out shapes. */
    public static synchronized StickerRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StickerRepository(context);
        }
        return instance;
    }

    /** Cut-out shape number index: 0 is the freehand pen (no mask), 1 and on the masks. */
    public CutoutShapeRes getSticker(int index) {
        // The list is filled once, on first use, with getCount entries; an index outside 0 to
        // getCount() - 1 throws IndexOutOfBoundsException.
        if (shapes.isEmpty()) {
            for (int i = 0; i < SHAPE_MASKS.length; i++) {
                CutoutShapeRes shape = new CutoutShapeRes();
                shape.setContext(context);
                shape.setName(String.valueOf(i));
                shape.setImageFileName(SHAPE_MASKS[i]);
                shape.setImageType(BaseView.SourceType.ASSERT);
                shape.iconDraw = SHAPE_ICONS[i][0];
                shape.selecticonDraw = SHAPE_ICONS[i][1];
                shapes.add(shape);
            }
        }
        return shapes.get(index);
    }

    /** The number of cut-out shapes, the freehand pen included. */
    public int getCount() {
        // Read from the table, so the count is right even before getSticker has built anything.
        return SHAPE_MASKS.length;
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
                // Example: the entries emoji and emoji/1.png both give emoji.
                names.add(entry.split("/")[0]);
            }
            for (String name : names) {
                String dir = STICKER_DIR + "/" + name;
                addGroup(groups, name, dir, context.getAssets().list(dir), BaseView.SourceType.ASSERT);
            }
        } catch (IOException e) {
            // A failure in the assets stops the whole load: downloaded groups are not read, and
            // getStickers keeps the previous groups.
            listener.onAdFailure(new Error(e));
            return;
        }
        // listFiles returns null while the install folder does not exist, as before the first
        // install.
        File[] dirs = getInstallDir(context).listFiles();
        if (dirs != null) {
            // Files sort by path, which within one folder means by name. A group that is both
            // shipped and downloaded appears twice.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                // dir.list() is null for a plain file, and addGroup treats that as no stickers, so
                // stray files add no group.
                addGroup(groups, dir.getName(), dir.getPath(), dir.list(), BaseView.SourceType.ONLINE);
            }
        }
        // The list is replaced only once all groups are read, so getStickers never shows a
        // half-built set.
        stickers.clear();
        stickers.addAll(groups);
        // The listener runs on the thread that called load.
        listener.onAdEvent();
    }

    private void addGroup(List<StickerGroup> groups, String name, String dir, String[] files, BaseView.SourceType type) {
        List<StickerResource> items = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, FILE_ORDER);
            for (String file : files) {
                // The suffix test is case sensitive, so 1.PNG is skipped.
                if (!file.endsWith(".png")) {
                    continue;
                }
                String path = dir + "/" + file;
                LocalSticker sticker = new LocalSticker();
                sticker.setContext(context);
                // Example name: love/3.png, with the group folder in front of the file name.
                sticker.setName(name + "/" + file);
                sticker.setIconFileName(path);
                sticker.setIconType(type);
                sticker.setImageFileName(path);
                sticker.setImageType(type);
                items.add(sticker);
            }
        }
        // A folder with no PNG makes no group, so it never reaches getStickers.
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
