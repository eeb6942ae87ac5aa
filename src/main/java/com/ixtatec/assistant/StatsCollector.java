/*
 * Process-wide singleton that caches connection stats events and packs them into size-limited
 * Thrift batches for upload. Collection follows an expiry window: setExpireSeconds, also fed by
 * StatsConfigListener, enables it and records a start time, and shouldUpload disables it once the
 * window has passed. createStatsEvent reads the context and connection from the
 * ConnectionStatsListener that init creates, so events get network type and host only after init.
 * Batches drain the cache from its tail until the serialized size passes the byte limit.
 */
package com.ixtatec.assistant;

import com.xiaomi.push.service.XMPushService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class StatsCollector {
    private String appId;
    private ConnectionStatsListener config;
    private boolean enabled = false;
    private int expireMillis;
    /**
     * Shared cache: addEvent appends to it, and buildUploadBatch removes accepted items from its
     * list.
     */
    private EventCache eventCache = EventCache.getInstance();
    /**
     * Zero means no window has started; markStartTime only sets it when it is zero.
     */
    private long startTimeMillis;

    private static class InstanceHolder {
        static final StatsCollector instance = new StatsCollector();
    }

    private com.xiaomi.push.thrift.b toStatsEvent(EventCache.Item item) {
        com.xiaomi.push.thrift.b event = null;
        // counterType 0 means the item holds a ready event as its payload. Other items are
        // counters, turned into a CHANNEL_STATS_COUNTER event with their type and count. A payload
        // that is not an event yields null, which the batch loop skips.
        if (item.counterType == 0) {
            Object payload = item.payload;
            if (payload instanceof com.xiaomi.push.thrift.b) {
                event = (com.xiaomi.push.thrift.b) payload;
            }
        } else {
            event = createStatsEvent();
            event.a(com.xiaomi.push.thrift.a.CHANNEL_STATS_COUNTER.a());
            event.c(item.counterType);
            event.c(item.count);
        }
        return event;
    }

    public static ConnectionStatsListener getConfig() {
        return InstanceHolder.instance.config;
    }

    public static StatsCollector getInstance() {
        return InstanceHolder.instance;
    }

    private void markStartTime() {
        if (this.startTimeMillis == 0) {
            this.startTimeMillis = System.currentTimeMillis();
        }
    }

    private void resetIfExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        // Expiry is checked only here, lazily on each shouldUpload call, and clears both enabled
        // and the start time.
        if (this.enabled && currentTimeMillis - this.startTimeMillis > ((long) this.expireMillis)) {
            this.enabled = false;
            this.startTimeMillis = 0;
        }
    }

    /**
     * Non-positive seconds change nothing. Positive values enable collection, and seconds * 1000L
     * is computed in long so that it cannot wrap before the cap check. Example: 3600 gives
     * 3600000, while 14400000 gives 14400000000, which is over the cap, so 604800000 is used. The
     * start time is marked only when the stored expiry changes.
     */
    public void setExpireSeconds(int seconds) {
        int expireValue = 604800000;
        if (seconds > 0) {
            this.enabled = true;
            long requested = seconds * 1000L;
            if (requested <= 604800000) {
                expireValue = (int) requested;
            }

            if (this.expireMillis != expireValue) {
                this.expireMillis = expireValue;
                markStartTime();
            }
        }
    }

    /**
     * Builds the listener that createStatsEvent reads, registers it on the connection when one is
     * given, and subscribes a StatsConfigListener for expiry updates; appId is set to empty.
     */
    public synchronized void init(XMPushService service, com.xiaomi.smack.l connection) {
        this.config = new ConnectionStatsListener(service);
        this.appId = "";
        if (connection != null) {
            connection.a(this.config);
        }

        com.xiaomi.push.service.i.a().a(new StatsConfigListener(this));
    }

    synchronized void addEvent(com.xiaomi.push.thrift.b statsEvent) {
        this.eventCache.add(statsEvent);
    }

    public boolean isEnabled() {
        return enabled;
    }

    boolean shouldUpload() {
        resetIfExpired();
        return this.enabled && this.eventCache.size() > 0;
    }

    /**
     * The byte limit is 750 on Wi-Fi and 375 otherwise; the result is null when collection is
     * disabled or the cache is empty.
     */
    synchronized com.xiaomi.push.thrift.c buildUploadData() {
        return shouldUpload()
                ? buildUploadBatch((!NetworkUtils.isWifiConnected(com.xiaomi.channel.commonutils.android.d.a())) ? 375 : 750)
                : null;
    }

    private com.xiaomi.push.thrift.c buildUploadBatch(int maxBytes) {
        List<com.xiaomi.push.thrift.b> events = new ArrayList<>();
        com.xiaomi.push.thrift.c uploadData = new com.xiaomi.push.thrift.c(this.appId, events);
        // Off Wi-Fi an extra field is set on the batch before sizing begins.
        if (!NetworkUtils.isWifiConnected(this.config.context)) {
            uploadData.a(com.xiaomi.channel.commonutils.android.a.f(this.config.context));
        }

        // The header is written into the buffer first so that the size limit includes it;
        // serialization errors are ignored.
        org.apache.thrift.transport.b buffer = new org.apache.thrift.transport.b(maxBytes);
        org.apache.thrift.protocol.e protocol = new org.apache.thrift.protocol.k.a().a(buffer);

        try {
            uploadData.b(protocol);
        } catch (org.apache.thrift.f ignored) {
        }

        LinkedList<EventCache.Item> cached = this.eventCache.getItems();

        try {
            while (cached.size() > 0) {
                // Each event is written to the buffer before it is added. Example: with a 375
                // limit, if the header and two events reach 360 bytes and a third brings the total
                // to 410, the batch returns two events and the third stays cached for the next
                // upload.
                com.xiaomi.push.thrift.b event = toStatsEvent(cached.getLast());
                if (event != null) {
                    event.b(protocol);
                }

                if (buffer.a_() > maxBytes) {
                    return uploadData;
                }

                if (event != null) {
                    events.add(event);
                }

                cached.removeLast();
            }
        } catch (NoSuchElementException | org.apache.thrift.f ignored) {
        }

        return uploadData;
    }

    /**
     * Sets default fields and a timestamp in whole seconds; network type and host are added only
     * once init has supplied a context.
     */
    com.xiaomi.push.thrift.b createStatsEvent() {
        com.xiaomi.push.thrift.b statsEvent = new com.xiaomi.push.thrift.b();
        statsEvent.a_4 = 0;
        statsEvent.c = 1;
        statsEvent.a("");
        statsEvent.d((int) (System.currentTimeMillis() / 1000L));
        if (config != null && config.context != null) {
            statsEvent.a(NetworkUtils.getNetworkType(config.context));
            if (config.connection != null) {
                statsEvent.e(config.connection.getHost());
            }

            return statsEvent;
        } else {
            // Without a context, it enables collection through setExpireSeconds, queues a second
            // event built from this one as a counter with value 1000, and still returns the bare
            // event.
            PushLogger.error("createStatsEvent err: context is null");
            setExpireSeconds(14400000);
            com.xiaomi.push.thrift.b fallback = new com.xiaomi.push.thrift.b(statsEvent);
            fallback.a(com.xiaomi.push.thrift.a.CHANNEL_STATS_COUNTER.a());
            fallback.c(1000);
            addEvent(fallback);
            return statsEvent;
        }
    }
}
