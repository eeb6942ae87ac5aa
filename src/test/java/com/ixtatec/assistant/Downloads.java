package com.ixtatec.assistant;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownload;
import com.melvabex.downmanager.DownloadManagerComponent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the download module: starts it again on this test's application (Robolectric
 * keeps statics between tests), and finds rows of a download list.
 */
public final class Downloads {

    public static void restart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setStatic(OkDownload.class, "singleton", null);
        setStatic(DownloadDao.class, "dbHelper", null);
        setStatic(com.download.DownloadManager.class, "instance", null);
        Field listeners = GlobalDownloadListeners.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(GlobalDownloadListeners.getInstance())).clear();
        DownloadManagerComponent component = new DownloadManagerComponent();
        component.onComponentCreate(app);
        component.onComponentLoaded();
        // 400 MB free on the external storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    public static byte[] resource(String name) throws Exception {
        try (InputStream in = Downloads.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Runs the main looper until the supplier gives a non-null value.
     */
    public static <T> T await(Supplier<T> supplier) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = supplier.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not reached in time");
    }

    /**
     * The list row (as the adapter binds it now) holding a TextView with the title, or null.
     */
    public static View row(ListView list, int titleId, String title) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            TextView titleView = view.findViewById(titleId);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return view;
            }
        }
        return null;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
