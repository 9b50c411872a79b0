package com.extension.sight.config;

import java.util.ArrayList;

/** Stand-in for the start-up SDK's configuration (see com.extension.sight.init.Business). */
public class TapConfig {

    private String appKey, kochavaKey, ironsourceKey, mopubKey;
    private ArrayList<String> tapIds;
    private boolean keepAlive;

    public static class Builder {
        private final TapConfig config = new TapConfig();

        public Builder setAppkey(String key) {
            config.appKey = key;
            return this;
        }

        public Builder setKochavaKey(String key) {
            config.kochavaKey = key;
            return this;
        }

        public Builder setIronsourceKey(String key) {
            config.ironsourceKey = key;
            return this;
        }

        public Builder setMopubKey(String key) {
            config.mopubKey = key;
            return this;
        }

        public Builder setTapIds(ArrayList<String> ids) {
            config.tapIds = ids;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            config.keepAlive = keepAlive;
            return this;
        }

        public TapConfig build() {
            return config;
        }
    }
}
