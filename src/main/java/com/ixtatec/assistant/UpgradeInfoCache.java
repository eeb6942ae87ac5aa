/*
 * Stores a serialized ActivePluginUpgradeInfobean in a file named native_upgrade_info_name under
 * the app's files directory and looks up upgrade info for each package from it. readObject and
 * writeObject move whole objects to and from a file through SerializeUtils, and the upgrade
 * methods apply them to that one file name. Each failure is printed and swallowed, so callers see
 * null or no effect rather than an exception.
 */
package com.ixtatec.assistant;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.utils.SerializeUtils;
import com.melvabex.favorites.bean.ActivePluginUpgradeInfobean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

public class UpgradeInfoCache {
    public static ActivePluginUpgradeInfobean.UpgradeInfoBean getUpgradeInfo(String packgName) {
        ActivePluginUpgradeInfobean.UpgradeInfoBean upgradeInfoBean = null;
        try {
            // Returns null when the file is missing or unreadable, because the resulting null
            // access is caught, and also when the package has no entry.
            upgradeInfoBean = loadUpgradeInfo().getUpgradeInfo().get(packgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upgradeInfoBean;
    }

    private static ActivePluginUpgradeInfobean loadUpgradeInfo() {
        return readObject("native_upgrade_info_name", ActivePluginUpgradeInfobean.class);
    }

    public static <T extends Serializable> T readObject(String dest, Class<T> clazz) {
        try (FileInputStream fileInputStream = new FileInputStream(new File(GlobalApp.CONTEXT.getFilesDir(), dest))) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len;
            byte[] bytes = new byte[1024];
            // Reads the whole file in 1024-byte chunks before deserializing, so the full contents
            // are held in memory at once.
            while ((len = fileInputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
                outputStream.flush();
            }
            T deserialize = SerializeUtils.deserialize(clazz, outputStream.toByteArray());
            outputStream.close();
            fileInputStream.close();
            return deserialize;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing file, returns null.
            return null;
        }
    }

    public static void writeObject(String dest, Serializable data) {
        try {
            File file = new File(GlobalApp.CONTEXT.getFilesDir(), dest);
            byte[] bytes = SerializeUtils.serialize(data);

            // If serialization yields null, the existing file is left untouched; otherwise the
            // file is overwritten, not appended to.
            if (bytes != null) {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bytes);
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveUpgradeInfo(Serializable activePluginUpgradeInfobean) {
        writeObject("native_upgrade_info_name", activePluginUpgradeInfobean);
    }
}
