package com.melvabex.feed.file;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.ixtatec.assistant.Backend;
import com.ixtatec.assistant.ShellTests;
import com.melvabex.feed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file picker of the feed's file panel: a storage, then a file in it, is picked by its row. */
@RunWith(RobolectricTestRunner.class)
public class PluginListActivityTest {

    @Test
    public void aFileRowShowsItsSizeAndIsPicked() throws Throwable {
        Backend.awaitAppStart();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        File mod = new File(storage, "hd.zip");
        java.nio.file.Files.write(mod.toPath(), new byte[2500]);

        PluginListActivity picker = Robolectric.buildActivity(PluginListActivity.class).setup().visible().get();
        ListView list = picker.findViewById(R.id.fileList);
        shadowOf(list).clickFirstItemContainingText(storage.getName());
        shadowOf(Looper.getMainLooper()).idle();
        ShellTests.waitFor(() -> ShellTests.texts(list).contains("hd.zip"));
        assertTrue(ShellTests.texts(list).contains("2kb"));
        shadowOf(list).clickFirstItemContainingText("hd.zip");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(mod.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("filePath"));
    }
}
