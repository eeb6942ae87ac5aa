package com.melvabex.sandbox.hook;

import android.content.ContentValues;
import android.provider.Downloads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * A store download a sandboxed game asks for is rewritten for the device's download provider.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHooksTest {

    @Test
    public void aStoreDownloadIsRewrittenForTheDeviceProvider() {
        ContentValues request = new ContentValues();
        request.put(Downloads.Impl.COLUMN_URI, "https://store.example/get?packageName=com.example.dl&v=2");
        request.put(Downloads.Impl.COLUMN_TITLE, "Game");
        request.put(Downloads.Impl.RequestHeaders.INSERT_KEY_PREFIX + "0", "Accept: */*");
        request.put("cookiedata", "sid=1");
        request.put("otherdata", "dropped");

        ContentValues insert = DownloadHooks.getProvider("com.android.vending").buildInsertValues(request, "com.example.game");

        assertEquals("https://store.example/get?packageName=com.example.dl&v=2", insert.getAsString(Downloads.Impl.COLUMN_URI));
        assertEquals("com.example.game", insert.getAsString(Downloads.Impl.COLUMN_NOTIFICATION_PACKAGE));
        // no file name hint: the download goes to the purgeable cache
        assertEquals(Downloads.Impl.DESTINATION_CACHE_PARTITION_PURGEABLE, (int) insert.getAsInteger(Downloads.Impl.COLUMN_DESTINATION));
        assertEquals("Accept: */*", insert.getAsString(Downloads.Impl.RequestHeaders.INSERT_KEY_PREFIX + "0"));
        assertEquals("Cookie:sid=1", insert.getAsString("http_header_Cookie"));
        assertEquals(-1, (int) insert.getAsInteger(Downloads.Impl.COLUMN_ALLOWED_NETWORK_TYPES));
        assertEquals(0, (int) insert.getAsInteger(Downloads.Impl.COLUMN_VISIBILITY));
        assertFalse(insert.containsKey("otherdata"));
        assertNull(DownloadHooks.getProvider("com.example.other"));
    }
}
