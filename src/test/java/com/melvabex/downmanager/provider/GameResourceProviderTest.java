package com.melvabex.downmanager.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.ixtatec.assistant.Downloads;
import com.ixtatec.assistant.GameResourceContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameResourceProviderTest {

    private static Uri insertGame(ContentResolver resolver, String gameId, String pkg) {
        ContentValues values = new ContentValues();
        values.put("game_id", gameId);
        values.put("apk_id", "apk" + gameId);
        values.put("pkg_name", pkg);
        values.put("vercode", 200);
        return resolver.insert(GameResourceContract.GAME_PACKAGE_URI, values);
    }

    private static int count(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(GameResourceContract.GAME_PACKAGE_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void storedPackagesComeBackAndUninstalledOnesAreRemovedAtStart() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.pixel";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Uri pixel = insertGame(resolver, "101", "com.example.pixel");
        insertGame(resolver, "102", "com.example.farm");
        try (Cursor cursor = resolver.query(pixel, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("com.example.pixel", cursor.getString(cursor.getColumnIndex("pkg_name")));
        }

        // the next start of the provider drops the game whose package is gone
        Robolectric.setupContentProvider(GameResourceProvider.class, GameResourceContract.AUTHORITY);
        Downloads.await(() -> count(resolver) == 1 ? true : null);
        try (Cursor cursor = resolver.query(GameResourceContract.GAME_PACKAGE_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("101", cursor.getString(cursor.getColumnIndex("game_id")));
        }
    }
}
