// Stand-in for the Xiaomi push SDK (not served): the pushed config message (only the stats expiry).
package com.xiaomi.push.protobuf;

public class ConfigMessages {
    public static class PushConfig {
        private boolean hasStatsExpireSeconds;
        private int statsExpireSeconds;

        public boolean hasStatsExpireSeconds() {
            return hasStatsExpireSeconds;
        }

        public int getStatsExpireSeconds() {
            return statsExpireSeconds;
        }

        public PushConfig setStatsExpireSeconds(int seconds) {
            hasStatsExpireSeconds = true;
            statsExpireSeconds = seconds;
            return this;
        }
    }
}
