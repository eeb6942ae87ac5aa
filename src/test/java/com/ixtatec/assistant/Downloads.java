package com.ixtatec.assistant;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownload;
import com.melvabex.downmanager.DownloadManagerComponent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    /**
     * A minimal APK (just its manifest) built with aapt, the tool the build links resources with.
     */
    public static byte[] apk(String packageName, int versionCode, String versionName, String label) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        String xml = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\">"
                + "<application android:label=\"" + label + "\"/></manifest>";
        Files.write(manifest.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "out.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        String output = new String(readAll(aapt.getInputStream()), StandardCharsets.UTF_8);
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + output);
        }
        return Files.readAllBytes(apk.toPath());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Runs the main looper until the supplier gives a non-null value (at most 10 s).
     */
    public static <T> T await(Supplier<T> supplier) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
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

    /**
     * The row the list shows (laid out at phone size) holding a TextView with the title, or null.
     */
    public static View shownRow(ListView list, int titleId, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(titleId);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Whether a TextView under the view, laid out at phone width, shows the text.
     */
    public static boolean showsText(View view, String text) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return findText(view, text);
    }

    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
