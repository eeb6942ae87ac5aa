package com.ixtatec.assistant;

import android.text.TextUtils;

public class DeviceInfoUtils {

    /**
     * A component's process name as Android reads it: none means the package's own process, one
     * starting with ':' is private to the package (packageName + processName).
     */
    public static String joinProcessName(String processName, String packageName) {
        if (TextUtils.isEmpty(processName)) {
            return packageName;
        }
        return processName.startsWith(":") ? packageName + processName : processName;
    }
}
