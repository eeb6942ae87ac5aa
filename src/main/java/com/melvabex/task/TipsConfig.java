/*
 * Holds a static map of visibility flags keyed by integer, plus a serializable bean that maps tab
 * ids to counts.
 */
package com.melvabex.task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TipsConfig {
    /**
     * Static and shared by every caller in the process; put replaces any earlier flag for the same
     * key.
     */
    private static Map<Integer, Boolean> tipsVisibility = new HashMap<>();


    public static void setTipsVisibility(Integer key, Boolean visible) {
        tipsVisibility.put(key, visible);
    }



    public static class PageTipsBean implements Serializable {

        private Map<Integer, Long> tipsMap;

        public Map<Integer, Long> getTipsMap() {
            return tipsMap;
        }

        /**
         * Creates the map on first put, so a fresh bean returns null from getTipsMap until
         * something is stored.
         */
        public void put(int tabId, long count) {
            if (tipsMap == null) {
                tipsMap = new HashMap<>();
            }
            tipsMap.put(tabId, count);
        }

        public void setTipsMap(Map<Integer, Long> tipsMap) {
            this.tipsMap = tipsMap;
        }


    }
}
