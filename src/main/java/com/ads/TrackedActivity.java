/*
 * Activity base class that records every instance created in a static list and removes it on
 * destroy. A visible flag is set on resume and cleared on pause. Static helpers use the list to
 * finish all tracked activities at once or to check whether any is in the foreground.
 */
package com.ads;

import android.os.Bundle;

import com.facebook.ads.AudienceNetworkActivity;

import java.util.ArrayList;

public class TrackedActivity extends AudienceNetworkActivity {
    private static ArrayList<TrackedActivity> activeInstances = new ArrayList<>();
    public boolean visible = false;

    public static void finishAll(){
        // Iterates over a copy, newest first, so list changes during finish do not disturb the
        // loop. The clear empties the list at once, and any later onDestroy removal then finds
        // nothing.
        ArrayList<TrackedActivity> all = new ArrayList<TrackedActivity>(activeInstances);
        for (int i = all.size()-1; i >= 0; i--) {
            all.get(i).finish();
        }
        activeInstances.clear();
    }

    public static boolean isAnyVisible(){
        for (TrackedActivity instance : activeInstances) {
            if (instance.visible){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstances.add(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume, so the flag reads true only once the activity has resumed.
        visible = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activeInstances.remove(this);
    }
}
