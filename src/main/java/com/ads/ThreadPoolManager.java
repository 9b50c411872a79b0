package com.ads;

import java.util.concurrent.ExecutorService;

/**
 * The app's shared background thread pool, under the name the mirror screen uses.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return ExecutorHolder.getInstance().getExecutor();
    }
}
