/*
 * Runs sticker downloads on the shared ExecutorHolder executor and reports them through a
 * DownloadListener. downloadPackage and downloadFile both go through start. start snapshots the
 * current listener and fetches over HTTP into a .part file; for a pack it then unzips into a .tmp
 * folder, and it renames into place only at the end. post hands START, progress, then COMPLETE or
 * ERROR to the main looper. The single instance keeps one listener field, so setListener affects
 * only downloads started afterwards.
 */
package com.ads;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The sticker-pack downloader. The pack pages download only while one of the connectivity flags
 * is set; NetworkChange keeps them up to date. Files come from the resource server
 * ({@link StickerGroupLoader#serverUrl}); each lands under a temporary name and takes its own only
 * when complete, so a failed download leaves nothing behind. Events reach the listener on the
 * main thread.
 */
public class Downloader {
    /**
     * Public and static so any class can set them; nothing in this class reads them.
     */
    public static boolean wifiConnected;
    public static boolean mobileConnected;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Negative markers passed as current to post. Real progress counts start at 0, so the markers
     * never look like progress.
     */
    private static final int START = -1;
    private static final int COMPLETE = -2;
    private static final int ERROR = -3;
    private static Downloader instance;

    protected DownloadListener listener;

    public static Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /** The listener of the downloads started next. */
    public Downloader setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Downloads the sticker pack packs/&lt;name&gt;.zip and unpacks it into {@link #getPackagePath}. */
    public void downloadPackage(String name) {
        // For example, name "lace" fetches serverUrl + "packs/lace.zip" and unpacks it into
        // .collage/packs/lace on external storage.
        start(StickerGroupLoader.serverUrl + "packs/" + name + ".zip", new File(getPackagePath(name)), true);
    }

    /** Downloads one file, a pack's preview, from its place on the server (online, else link). */
    public void downloadFile(String online, String link, File file) {
        // An empty online string counts as missing, so link is used instead.
        start(resolve(online != null && !online.isEmpty() ? online : link), file, false);
    }

    /** Where the sticker pack of that name is unpacked; it exists once the pack is installed. */
    public static String getPackagePath(String name) {
        return new File(Environment.getExternalStorageDirectory(), ".collage/packs/" + name).getPath();
    }

    /** A server path made into an address on the resource server; full addresses stay. */
    static String resolve(String path) {
        return path.contains("://") ? path : StickerGroupLoader.serverUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    protected void start(final String url, final File target, final boolean unzip) {
        // The listener is captured now, so one set while this download runs does not receive this
        // download's events.
        final DownloadListener l = listener;
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                post(l, START, 0);
                try {
                    if (unzip) {
                        // The zip sits beside the target folder as <target>.zip and is deleted
                        // whether or not unzipping succeeds.
                        File zip = new File(target.getPath() + ".zip");
                        fetch(url, zip, l);
                        try {
                            unzip(zip, target);
                        } finally {
                            zip.delete();
                        }
                    } else {
                        fetch(url, target, l);
                    }
                    post(l, COMPLETE, 0);
                } catch (IOException | RuntimeException e) {
                    post(l, ERROR, 0);
                }
            }
        });
    }

    /** Tells the listener on the main thread: START, COMPLETE, ERROR, else progress of max. */
    static void post(final DownloadListener l, final int current, final int max) {
        // Without a listener the download still runs, just without reporting anything.
        if (l == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (current == START) {
                    l.onStart();
                } else if (current == COMPLETE) {
                    l.onSuccess();
                } else if (current == ERROR) {
                    l.onError();
                } else {
                    l.onProgress(current, max);
                }
            }
        });
    }

    /** Fetches url into file through a ".part" file, telling the progress; on failure no file stays. */
    static void fetch(String url, File file, DownloadListener progress) throws IOException {
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds for connecting, and ten seconds for any pause between reads.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, so onProgress may
            // receive a max of -1.
            int max = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int current = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    // One progress event is posted per buffer read, covering up to 8 KiB each.
                    post(progress, current, max);
                }
            }
            // Only a complete body is renamed. The finally block then deletes the .part file,
            // which after a successful rename no longer exists.
            if (!part.renameTo(file)) {
                throw new IOException("cannot move " + part);
            }
        } finally {
            connection.disconnect();
            part.delete();
        }
    }

    /** Unpacks zip into dir through a temporary folder; on failure no folder stays. */
    static void unzip(File zip, File dir) throws IOException {
        File temp = new File(dir.getPath() + ".tmp");
        // Clears any .tmp folder left over from an earlier failed run before unpacking.
        delete(temp);
        try {
            temp.mkdirs();
            try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File out = new File(temp, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
            }
            // The old pack is removed just before the rename, so between these two steps no pack
            // folder exists.
            delete(dir);
            if (!temp.renameTo(dir)) {
                throw new IOException("cannot move " + temp);
            }
        } finally {
            // After a successful rename the temp folder is already gone, so this only cleans up
            // after a failure.
            delete(temp);
        }
    }

    static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the same method deletes
        // files, folders or nothing at all.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
