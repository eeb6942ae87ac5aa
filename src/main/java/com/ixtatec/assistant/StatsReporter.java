/*
 * Static entry points that build stats events through StatsCollector.createStatsEvent and queue
 * them with addEvent, plus encodeUploadData, which takes the next size-limited batch and returns
 * it Base64-encoded. Timed measurements pair markStart with markEnd on the same key and sequence.
 * The start time waits in a shared table until the matching end records the elapsed milliseconds
 * and removes the entry.
 */
package com.ixtatec.assistant;

import com.xiaomi.push.service.XMPushService;

import java.util.Hashtable;

public class StatsReporter {
    /**
     * Read once, when the class loads.
     */
    private static final int pingRttKey = com.xiaomi.push.thrift.a.PING_RTT.a();

    /**
     * startTimes is guarded by the StatsReporter class lock in both markStart and markEnd.
     */
    static class PendingTimestamps {
        static Hashtable<Integer, Long> startTimes = new Hashtable<>();
    }

    public static void recordCounter(int amount) {
        com.xiaomi.push.thrift.b statsEvent = StatsCollector.getInstance().createStatsEvent();
        statsEvent.a(com.xiaomi.push.thrift.a.CHANNEL_STATS_COUNTER.a());
        statsEvent.c(amount);
        StatsCollector.getInstance().addEvent(statsEvent);
    }

    public static synchronized void markStart(int key, int seq) {
        synchronized (StatsReporter.class) {
            // The key goes into the top 8 bits and seq fills the low 24, so seq must stay below
            // 16777215; for example, key 1 with seq 5 gives 16777221. A larger seq is only logged.
            // A repeated start for the same pair overwrites the earlier time.
            if (seq < 16777215)
                PendingTimestamps.startTimes.put(Integer.valueOf((key << 24) | seq), Long.valueOf(System.currentTimeMillis()));
            else
                PushLogger.warn("stats key should less than 16777215");
        }
    }

    public static synchronized void markEnd(int key, int seq, String description, int type) {
        synchronized (StatsReporter.class) {
            long timeMadMillis = System.currentTimeMillis();
            int compositeKey = (key << 24) | seq;
            // An end without a matching start only logs a warning. The elapsed time is cast to
            // int, so a start at 1000 and an end at 1250 give 250. A type of -1 or lower leaves
            // the event's type unset.
            if (PendingTimestamps.startTimes.containsKey(Integer.valueOf(compositeKey))) {
                com.xiaomi.push.thrift.b statsEvent = StatsCollector.getInstance().createStatsEvent();
                statsEvent.a(seq);
                statsEvent.b((int) (timeMadMillis - PendingTimestamps.startTimes.get(Integer.valueOf(compositeKey)).longValue()));
                statsEvent.b(description);
                if (type > -1) {
                    statsEvent.c(type);
                }

                StatsCollector.getInstance().addEvent(statsEvent);
                PendingTimestamps.startTimes.remove(Integer.valueOf(compositeKey));
            } else {
                PushLogger.warn("stats key not found");
            }
        }
    }

    public static void startSession(XMPushService service, com.xiaomi.push.service.y.b loginInfo) {
        // Each call starts a new StatsTracker.
        new StatsTracker(service, loginInfo).start();
    }

    public static void recordGslbResult(String host, int seq, Exception exception) {
        com.xiaomi.push.thrift.b statsEvent = StatsCollector.getInstance().createStatsEvent();
        // A positive seq records a GSLB success with host and seq; otherwise the exception is
        // mapped to an error type and code. A NullPointerException during that mapping drops the
        // event without logging.
        if (seq > 0) {
            statsEvent.a(com.xiaomi.push.thrift.a.GSLB_REQUEST_SUCCESS.a());
            statsEvent.b(host);
            statsEvent.b(seq);
            StatsCollector.getInstance().addEvent(statsEvent);
        } else {
            try {
                StatsErrorMapper.ErrorInfo errorInfo = StatsErrorMapper.mapGslbError(exception);
                statsEvent.a(errorInfo.type.a());
                statsEvent.c(errorInfo.code);
                statsEvent.b(host);
                StatsCollector.getInstance().addEvent(statsEvent);
            } catch (NullPointerException unused) {
            }
        }
    }

    public static void recordError(String host, Exception exception) {
        try {
            StatsErrorMapper.ErrorInfo errorInfo = StatsErrorMapper.mapError(exception);
            com.xiaomi.push.thrift.b statsEvent = StatsCollector.getInstance().createStatsEvent();
            statsEvent.a(errorInfo.type.a());
            statsEvent.c(errorInfo.code);
            statsEvent.b(host);
            StatsCollector.getInstance().addEvent(statsEvent);
        } catch (NullPointerException unused) {
        }
    }

    public static void recordPing() {
        // Ping timing uses key 0 with the PING_RTT type as seq, so only one ping can be pending; a
        // second recordPing overwrites the first start time.
        markStart(0, pingRttKey);
    }

    public static void endPing() {
        markEnd(0, pingRttKey, null, -1);
    }

    public static void recordErrorWithType(String host, Exception exception) {
        try {
            StatsErrorMapper.ErrorInfo errorInfo = StatsErrorMapper.mapTypedError(exception);
            com.xiaomi.push.thrift.b statsEvent = StatsCollector.getInstance().createStatsEvent();
            statsEvent.a(errorInfo.type.a());
            statsEvent.c(errorInfo.code);
            statsEvent.b(host);
            StatsCollector.getInstance().addEvent(statsEvent);
        } catch (NullPointerException unused) {
        }
    }

    public static String encodeUploadData() {
        String encoded = null;
        com.xiaomi.push.thrift.c uploadData = StatsCollector.getInstance().buildUploadData();
        // Returns null when there is nothing to upload or when serialization returns no bytes.
        if (uploadData != null) {
            byte[] bytes = com.xiaomi.xmpush.thrift.ae.a(uploadData);
            if (bytes != null) {
                encoded = new String(Base64Coder.encode(bytes));
            }
        }
        return encoded;
    }

    public static void recordEvent(int channel, int type, int value, String annotation, int count) {
        com.xiaomi.push.thrift.b statsEvent = StatsCollector.getInstance().createStatsEvent();
        // channel is narrowed to a byte, so only its low 8 bits are kept.
        statsEvent.a((byte) channel);
        statsEvent.a(type);
        statsEvent.b(value);
        statsEvent.b(annotation);
        statsEvent.c(count);
        StatsCollector.getInstance().addEvent(statsEvent);
    }
}
