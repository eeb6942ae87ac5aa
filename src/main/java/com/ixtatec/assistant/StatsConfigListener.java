/*
 * Receives pushed config and, when a stats expiry is present, passes its seconds to
 * setExpireSeconds on the StatsCollector singleton.
 */
package com.ixtatec.assistant;

import com.xiaomi.push.protobuf.ConfigMessages;

class StatsConfigListener extends com.xiaomi.push.service.i.a {
    final StatsCollector owner;

    StatsConfigListener(StatsCollector statsCollector) {
        this.owner = statsCollector;
    }

    @Override
    public void a(ConfigMessages.PushConfig config) {
        // Messages without the field leave the expiry and enabled state as they were.
        if (config.hasStatsExpireSeconds()) {
            StatsCollector.getInstance().setExpireSeconds(config.getStatsExpireSeconds());
        }
    }
}
