package com.ads;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote-config service (in the shape of Firebase Remote Config), which cannot be
 * reached here. There is no console: a fetch always succeeds and brings the values published with
 * {@link #publish} (none unless a test's own call publishes some); activateFetched makes them
 * active, and getString serves an active value, else the in-app default from the defaultsMap XML
 * given to setDefaults, else "".
 */
public class RemoteConfig {

    private static RemoteConfig instance;
    private static final Map<String, String> published = new HashMap<>();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private int defaultsXml;
    private RemoteConfigSettings settings;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /** What the console would publish; the next fetch brings it. */
    public static synchronized void publish(String key, String value) {
        published.put(key, value);
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** The XML is read when a fetch completes, with the resources of the activity it reports to. */
    public void setDefaults(int xmlRes) {
        defaultsXml = xmlRes;
        defaults.clear();
    }

    /**
     * Nothing is fetched until addOnCompleteListener is called on the returned task, unlike
     * Firebase Remote Config, whose shape this stub takes, where the fetch starts at once.
     */
    public TaskResult<Void> fetch() {
        return new TaskResult<>(this);
    }

    public boolean activateFetched() {
        if (fetched.isEmpty()) {
            return false;
        }
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        // Before the first fetch the defaults map is still empty, so a key that has an in-app
        // default gives "" here, unlike Firebase Remote Config, where setDefaults applies its XML
        // at once.
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    /** Runs the fetch: reads pending defaults and takes what is published. */
    void completeFetch(Activity activity) {
        if (defaults.isEmpty() && defaultsXml != 0) {
            readDefaults(activity.getResources().getXml(defaultsXml));
        }
        synchronized (RemoteConfig.class) {
            fetched.putAll(published);
        }
    }

    private void readDefaults(XmlResourceParser parser) {
        try {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad remote config defaults", e);
        } finally {
            parser.close();
        }
    }
}
