/*
 * download fetches the group's pack zip into the cache. install unpacks that zip into the group's
 * install folder and then deletes it. Each method passes one Step to run, which does the work on
 * the shared executor and posts success or the wrapped exception back to the main thread. A group
 * counts as downloaded while its zip waits in the cache or once its folder exists, and as
 * installed only by the folder, so install must follow download.
 */
package com.ads;

import android.os.Handler;
import android.os.Looper;

import com.ads.common.ContextHolder;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a store group's pack (a zip of its stickers) from the resource server, then installs
 * it: unpacks it into the folder the sticker panel reads installed groups from
 * (files/stickers/&lt;group name&gt;/). Each step works under a temporary name, so a failure leaves
 * nothing half-installed. The callbacks run on the main thread.
 */
public class StickerDownloader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The downloaded pack, kept until it is installed. */
    static File getPackFile(StickerGroup group) {
        // The path depends only on the group's name, so two groups with the same name share one
        // zip.
        return new File(ContextHolder.context.getCacheDir(), "stickerpacks/" + group.getName() + ".zip");
    }

    /** The group's folder among the installed groups. */
    static File getInstallDir(StickerGroup group) {
        return new File(StickerRepository.getInstallDir(ContextHolder.context), group.getName());
    }

    public static boolean isDownloaded(StickerGroup group) {
        return getPackFile(group).exists() || isInstalled(group);
    }

    public static boolean isInstalled(StickerGroup group) {
        return getInstallDir(group).isDirectory();
    }

    public static void download(final StickerGroup group, final TaskCallback callback) {
        run(callback, new Step() {
            @Override
            public void run() throws IOException {
                Downloader.fetch(Downloader.resolve(group.getPack()), getPackFile(group), new DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int current, int max) {
                        // Example: 30,000,000 of 60,000,000 bytes gives 50. The long product keeps
                        // current * 100 from overflowing an int, and an unknown total (max 0 or
                        // less) reports nothing.
                        if (max > 0) {
                            callback.onProgress((int) (current * 100L / max));
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }

    public static void install(final StickerGroup group, TaskCallback callback) {
        run(callback, new Step() {
            @Override
            public void run() throws IOException {
                Downloader.unzip(getPackFile(group), getInstallDir(group));
                // The zip is deleted only after unzip returns, and the result of delete is not
                // checked; a zip left behind keeps isDownloaded true.
                getPackFile(group).delete();
            }
        });
    }

    private interface Step {
        void run() throws IOException;
    }

    private static void run(final TaskCallback callback, final Step step) {
        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Error error = null;
                try {
                    step.run();
                } catch (IOException | RuntimeException e) {
                    error = new Error(e);
                }
                final Error result = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        });
    }
}
