package com.extension.sight.life;

import android.app.Application;

/** Stand-in for the start-up SDK's activity-lifecycle tracker (see com.extension.sight.init.Business); it tracks nothing. */
public class ActivityLifeManager {

    private static final ActivityLifeManager instance = new ActivityLifeManager();

    public static ActivityLifeManager getInstance() {
        return instance;
    }

    public void onCreate(Application application) {
    }

    public void onTerminate(Application application) {
    }
}
