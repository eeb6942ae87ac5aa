package com.ixtatec.assistant;

import android.content.Context;

import com.xiaomi.push.service.XMPushService;

/**
 * Follows the push connection for the stats: keeps the open connection (its host goes into each
 * event) and records why it closed.
 */
class ConnectionStatsListener implements com.xiaomi.smack.d {
    final Context context;
    com.xiaomi.smack.l connection;

    ConnectionStatsListener(XMPushService service) {
        this.context = service;
    }

    @Override
    public void a(com.xiaomi.smack.l connection) {
        this.connection = connection;
    }

    @Override
    public void a(com.xiaomi.smack.l connection, Exception reason) {
        if (reason != null) {
            StatsReporter.recordError(connection.getHost(), reason);
        }
        if (this.connection == connection) {
            this.connection = null;
        }
    }
}
