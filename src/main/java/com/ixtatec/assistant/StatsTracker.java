package com.ixtatec.assistant;

import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.y;

/**
 * Times one client's channel binding: from the move to BINDING until the next state, recorded as a
 * CHANNEL_BIND event (value = elapsed ms, annotation = channel id, count = reason). Stops listening
 * once the channel is bound.
 */
class StatsTracker implements y.b.a {
    private final XMPushService service;
    private final y.b loginInfo;
    private long bindStart;

    StatsTracker(XMPushService service, y.b loginInfo) {
        this.service = service;
        this.loginInfo = loginInfo;
    }

    void start() {
        loginInfo.a(this);
    }

    @Override
    public void a(int oldState, int newState, int reason) {
        if (newState == y.b.BINDING) {
            bindStart = System.currentTimeMillis();
        } else if (oldState == y.b.BINDING && bindStart > 0) {
            int chid = 0;
            try {
                chid = Integer.parseInt(loginInfo.h);
            } catch (NumberFormatException ignored) {
            }
            StatsReporter.recordEvent(chid, com.xiaomi.push.thrift.a.CHANNEL_BIND.a(), (int) (System.currentTimeMillis() - bindStart), loginInfo.h, reason);
            bindStart = 0;
        }
        if (newState == y.b.BINDED) {
            loginInfo.b(this);
        }
    }
}
