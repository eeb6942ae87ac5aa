package com.ixtatec.assistant;

import android.util.Base64;

import com.xiaomi.push.protobuf.ConfigMessages;
import com.xiaomi.push.service.XMPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The push channel's stats: events recorded while the push server's config allows it come out
 * as the upload the push service sends.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void recordedStatsGoIntoThePushUpload() {
        XMPushService service = Robolectric.setupService(XMPushService.class);
        com.xiaomi.smack.l connection = new com.xiaomi.smack.l("push.example.com");
        StatsCollector.getInstance().init(service, connection);
        connection.b();
        StatsReporter.recordGslbResult("gslb.example.com", 42, null);
        assertNull("nothing is sent before the server allows it", StatsReporter.encodeUploadData());

        com.xiaomi.push.service.i.a().a(new ConfigMessages.PushConfig().setStatsExpireSeconds(3600));
        connection.a(new SocketTimeoutException("read timed out"));

        String upload = new String(Base64.decode(StatsReporter.encodeUploadData(), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(upload, upload.contains("gslb.example.com"));
        assertTrue(upload, upload.contains("SocketTimeoutException:read timed out"));
        assertTrue(upload, upload.contains("push.example.com"));
        assertNull("all was sent", StatsReporter.encodeUploadData());
    }
}
