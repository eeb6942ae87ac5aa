/*
 * Static helpers that query the device: writable storage roots, display-based size conversions, a
 * process name read from /proc, device identifiers and network state. Most methods catch
 * exceptions and return a fallback such as "UNKNOWN", "0", false or an empty string, so callers
 * should check for those values instead of catching errors. isWifiConnected is the check
 * GlideUtils uses to hold back image loads in debug mode.
 */
package com.ixtatec.assistant.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceUtils {

    /**
     * Collects storage roots that exist, can be read and written and accept a StatFs; the HashSet
     * drops repeated paths, so the order of the returned list is not defined.
     */
    public static List<String> getStoragePaths(Context context) {
        Set<String> paths = new HashSet<String>();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            // 通过反射获取所有存储卷路径，只保留可读写的路径
            Method getVolumePaths = null;
            try {
                // getVolumePaths is a hidden StorageManager method reached by reflection; if it is
                // missing or throws, the outer catch leaves paths empty and the fallback below
                // applies.
                getVolumePaths = StorageManager.class.getDeclaredMethod("getVolumePaths");
                getVolumePaths.setAccessible(true);
                String[] pathList = null;
                pathList = (String[]) getVolumePaths.invoke(sm);

                for (String path : pathList) {
                    File file = new File(path);
                    if (file.exists() && file.canWrite() && file.canRead()) {
                        try {
                            // 能创建StatFs才认为路径可用
                            new StatFs(path);
                            paths.add(path);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }

            // When no volume passed the checks, the primary external storage is used if mounted;
            // otherwise an empty list is returned.
            if (paths.size() == 0) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
                }
            }
        } else {
            // At ICE_CREAM_SANDWICH and below, only the primary external storage is considered.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        }

        return new ArrayList<String>(paths);
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by display density, e.g. 16dp on a 3.0 density screen gives 48.0f px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static ViewGroup.LayoutParams fitAspectRatio16x9(Context context, ViewGroup.LayoutParams layoutParams) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        layoutParams.width = screenWidth;
        // Integer division runs first: width 1080 gives 1080/16 = 67, times 9 = 603, not 607.5.
        // layoutParams is changed in place and also returned.
        layoutParams.height = screenWidth / 16 * 9;
        return layoutParams;
    }

    private static String runShellCommand(String command) {
        String line = null;
        String result = "";
        try {
            // exec splits the command on whitespace and runs it without a shell; only standard
            // output is read, each line gets a trailing newline, and any failure returns what was
            // read so far, possibly "".
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((line = br.readLine()) != null) {
                result += line + "\n";
            }
            br.close();
        } catch (Exception e) {
        }
        return result;
    }

    public static String getProcessName(int mPid) {
        BufferedReader cmdlineReader = null;
        try {
            // cmdline holds the command line with NUL separators; trim strips the trailing NULs
            // because String.trim removes every char at or below a space.
            cmdlineReader = new BufferedReader(new FileReader(String.format("/proc/%1$s/cmdline", mPid)));
            return cmdlineReader.readLine().trim();
        } catch (final FileNotFoundException e) {
        } catch (final IOException e) {
        } finally {
            try {
                cmdlineReader.close();
            } catch (final Exception ignored) {
            }
        }

        // 读取失败时改用shell命令读取
        final String cmdfile = String.format("cat /proc/%1$s/cmdline", mPid);
        // Returns "" if cat also fails, since runShellCommand swallows its errors.
        return runShellCommand(cmdfile).trim();
    }

    public static String getImei(Context context) {
        String ime = "UNKNOWN";
        try {
            // Stays "UNKNOWN" only when the call throws, for example without the phone-state
            // permission; a null from getDeviceId is returned as null.
            ime = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getDeviceId();
        } catch (Exception e) {
        }

        return ime;
    }

    public static String getAndroidId(Context context) {
        String androidId = "0";
        try {
            // Returns "0" only when the lookup throws; a null from Settings.Secure is passed
            // through.
            androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isNetConnected = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo active = connectivityManager.getActiveNetworkInfo();
            if (active != null) {
                // isConnectedOrConnecting counts a network that is still being set up as
                // connected.
                isNetConnected = active.isConnectedOrConnecting();
            }
        }
        return isNetConnected;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network getActiveNetworkInfo returns null, the call here throws and
            // the result stays false; only TYPE_WIFI counts, so mobile data or Ethernet give
            // false.
            isWifiConnected = activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
        }
        return isWifiConnected;
    }

    // 优先取WiFi的MAC地址，取不到时用蓝牙地址
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                // A null address is returned as is; only an exception or a null WifiInfo falls
                // through to the Bluetooth adapter.
                return info.getMacAddress();
            }
        } catch (Exception e) {
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.getAddress();
        }
        // Empty string when neither Wi-Fi info nor a Bluetooth adapter is available.
        return "";
    }
}
