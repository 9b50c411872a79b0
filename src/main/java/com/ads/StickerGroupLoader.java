/*
 * read fetches groups.json over HTTP, parses it with Gson, resolves each group's four paths with
 * Downloader.resolve and swaps the result into the shared list. It returns any failure as an Error
 * instead of throwing. load and loadGroups differ only in the thread that runs read, and both
 * report on the main thread through MAIN. getGroups returns the same list object across loads, so
 * holders see new groups without asking again.
 */
package com.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store's sticker groups, read from the resource server's groups.json. Its paths (banner,
 * image, thumbs, pack) are made into addresses on that server. Listeners are told on the main
 * thread, and the list they are given is filled in place.
 */
public class StickerGroupLoader {
    /**
     * The one setting for the resource server: its base address. It points at this machine, where
     * the stand-in server (stubs/server) runs; a test or the start command sets the port it got.
     */
    public static String serverUrl = System.getProperty("collage.server", "http://127.0.0.1:8642/");

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * CopyOnWriteArrayList lets main-thread readers iterate while a worker thread replaces the
     * contents.
     */
    private final CopyOnWriteArrayList<StickerGroup> groups = new CopyOnWriteArrayList<>();

    public StickerGroupLoader(Context context) {
    }

    public CopyOnWriteArrayList<StickerGroup> getGroups() {
        return groups;
    }

    /** Reads the list on the calling thread; the listener hears of it on the main thread. */
    public void load(final AdEventListener listener) {
        // read does network work, which Android refuses on the main thread, so this must be called
        // from a worker thread.
        final Error error = read();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onAdEvent();
                } else {
                    listener.onAdFailure(error);
                }
            }
        });
    }

    /** Reads the list on a worker thread; the callback hears of it on the main thread. */
    public void loadGroups(final TaskCallback callback) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Error error = read();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess();
                        } else {
                            callback.onError(error);
                        }
                    }
                });
            }
        });
    }

    private Error read() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "groups.json").openConnection();
            // Ten seconds each to connect and to wait for data; a timeout comes up as an
            // IOException and becomes the returned Error.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            // Gson returns null for an empty body; the loop below then throws a
            // NullPointerException, which the catch turns into an Error.
            List<StickerGroup> list = new Gson().fromJson(out.toString("UTF-8"),
                    new TypeToken<List<StickerGroup>>() {
                    }.getType());
            for (StickerGroup group : list) {
                group.setBanner(Downloader.resolve(group.getBanner()));
                group.setImage(Downloader.resolve(group.getImage()));
                group.setThumbs(Downloader.resolve(group.getThumbs()));
                group.setPack(Downloader.resolve(group.getPack()));
            }
            // The contents are replaced only after parsing and resolving succeed, so a failed read
            // keeps the previous groups.
            groups.clear();
            groups.addAll(list);
            return null;
        } catch (IOException | RuntimeException e) {
            return new Error(e);
        }
    }
}
