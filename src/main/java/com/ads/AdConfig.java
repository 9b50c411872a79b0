/*
 * Holds the ad constants: each AdPlacement carries a tap id, AdKeys and AdConstants hold fixed
 * strings and a version, and PayTapId carries payment ids with list and position lookups.
 * AdManager reads AdPlacement ids as keys for its cache of ad wrappers.
 */
package com.ads;

import java.util.ArrayList;

public interface AdConfig {
    enum AdPlacement {
        ID_SPLASH("17_382"),
        ID_UNLOCK("17_382"),
        ID_BACK("17_382"),
        ID_SWITCH("17_382"),
        ID_NATIVE("17_382"),
        ID_BANNER("17_382");


        public String mId;

        AdPlacement(String id) {
            this.mId = id;
        }

        /**
         * Collects the ids in declaration order into a new list; equal ids are kept as separate
         * entries, so six placements give six strings even when they match.
         */
        public static ArrayList<String> getTapIds() {
            ArrayList<String> ids = new ArrayList();
            for (int i = 0; i < AdPlacement.values().length; i++) {
                ids.add(AdPlacement.values()[i].mId);
            }
            return ids;
        }

    }


    interface AdKeys {
        String PUBLISHER_ID = "17";
        String APP_KEY = "YOUR_APP_KEY";
        String LOGGING_ID = "17";
        String CHANNEL_ID  = "17";
    }


    interface AdConstants {
        int VERSION = 1;
    }

    enum PayTapId {
        ID_1("YOUR_TAP_ID"),
        ID_2("YOUR_TAP_ID"),
        ID_3("YOUR_TAP_ID"),
        ID_4("YOUR_TAP_ID"),
        ID_5("YOUR_TAP_ID");

        String mId;

        PayTapId(String id) {
            this.mId = id;
        }

        public String getId() {
            return this.mId;
        }

        /**
         * Builds a new list of every PayTapId id in declaration order, duplicates included.
         */
        public static ArrayList<String> getPayIds() {
            ArrayList<String> ids = new ArrayList();
            for (int i = 0; i < PayTapId.values().length; i++) {
                ids.add(PayTapId.values()[i].mId);
            }
            return ids;
        }

        /**
         * Bounds-checked lookup by declaration index: position 0 gives ID_1, 4 gives ID_5, and -1
         * or 5 give null, so callers must handle null.
         */
        public static PayTapId getPayId(int position) {
            PayTapId[] payTapIds = PayTapId.values();
            if (position >= 0 && position < payTapIds.length) {
                return payTapIds[position];
            } else {
                return null;
            }
        }
    }
}
