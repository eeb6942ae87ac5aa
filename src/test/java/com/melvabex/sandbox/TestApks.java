package com.melvabex.sandbox;

import com.melvabex.service.sandbox.SandboxModule;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Builds a small game APK for the tests with aapt (installed on the machine and in CI).
 */
public final class TestApks {

    /** Builds the game and installs it into the app's sandbox. */
    public static void install(String packageName, int versionCode, String label) throws Exception {
        File apk = game(new File(RuntimeEnvironment.getApplication().getCacheDir(), "test-apks"), packageName, versionCode, label);
        if (SandboxModule.getInstance().installPackage(packageName, apk.getAbsolutePath()) != 1) {
            throw new IOException("the sandbox did not install " + packageName);
        }
    }

    public static File game(File dir, String packageName, int versionCode, String label) throws Exception {
        return build(dir, packageName, versionCode, label, "");
    }

    /** A mod of a game: its manifest names the game it fits (meta-data Target0). */
    public static File mod(File dir, String packageName, String label, String gamePackage) throws Exception {
        return build(dir, packageName, 3, label, "    <meta-data android:name=\"Target0\" android:value=\"" + gamePackage + "\"/>\n");
    }

    private static File build(File dir, String packageName, int versionCode, String label, String metaData) throws Exception {
        dir.mkdirs();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(manifest), StandardCharsets.UTF_8)) {
            out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                    + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"1." + versionCode + "\">\n"
                    + "  <application android:label=\"" + label + "\">\n" + metaData
                    + "    <activity android:name=\".MainActivity\">\n"
                    + "      <intent-filter>\n"
                    + "        <action android:name=\"android.intent.action.MAIN\"/>\n"
                    + "        <category android:name=\"android.intent.category.LAUNCHER\"/>\n"
                    + "      </intent-filter>\n"
                    + "    </activity>\n"
                    + "  </application>\n"
                    + "</manifest>\n");
        }
        File apk = new File(dir, packageName + ".apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getAbsolutePath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getAbsolutePath())
                .redirectErrorStream(true).start();
        if (!aapt.waitFor(60, TimeUnit.SECONDS) || aapt.exitValue() != 0 || !apk.isFile()) {
            throw new IOException("aapt could not build " + apk);
        }
        return apk;
    }
}
