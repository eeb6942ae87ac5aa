package com.melvabex.sandbox;

import com.melvabex.service.sandbox.SandboxModule;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    /**
     * A game with one service that answers action and names res/xml/xmlName (holding xml) in its
     * meta-data of that name, as an account authenticator or a sync adapter does.
     */
    public static File serviceGame(File dir, String packageName, String label, String service, String action,
                                   String xmlName, String xml) throws Exception {
        File res = new File(dir, "res/xml");
        res.mkdirs();
        Files.write(new File(res, xmlName + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return build(dir, packageName, 1, label, "    <service android:name=\"" + service + "\">\n"
                + "      <intent-filter><action android:name=\"" + action + "\"/></intent-filter>\n"
                + "      <meta-data android:name=\"" + action + "\" android:resource=\"@xml/" + xmlName + "\"/>\n"
                + "    </service>\n");
    }

    /** A game whose content provider answers at authority. */
    public static File providerGame(File dir, String packageName, String authority) throws Exception {
        return build(dir, packageName, 1, packageName, "    <provider android:name=\".Data\" android:authorities=\"" + authority + "\"/>\n");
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
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", manifest.getAbsolutePath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getAbsolutePath()));
        if (new File(dir, "res").isDirectory()) {
            command.addAll(Arrays.asList("-S", new File(dir, "res").getAbsolutePath()));
        }
        Process aapt = new ProcessBuilder(command).redirectErrorStream(true).start();
        if (!aapt.waitFor(60, TimeUnit.SECONDS) || aapt.exitValue() != 0 || !apk.isFile()) {
            throw new IOException("aapt could not build " + apk);
        }
        return apk;
    }
}
