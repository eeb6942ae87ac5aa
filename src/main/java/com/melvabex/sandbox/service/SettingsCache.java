/*
 * Caches per-user overrides of the system, secure and global settings tables in memory and
 * persists them to a per-user file. The first read loads a user's three maps from disk. Keys with
 * no override fall back to the device's real Settings values. Writes and deletes update the map
 * under the class lock and schedule a debounced save on a background HandlerThread, which writes
 * all three tables in Parcel form. That thread shuts itself down after a minute with no pending
 * saves.
 */
package com.melvabex.sandbox.service;

import android.content.ContentResolver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixtatec.assistant.SandboxLog;
import com.melvabex.sandbox.hook.SandboxPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// 设置缓存
public class SettingsCache {
    // 系统设置
    private SparseArray<Map<String, String>> systemSettings = new SparseArray<>();
    // 安全设置
    private SparseArray<Map<String, String>> secureSettings = new SparseArray<>();
    // 全局设置
    private SparseArray<Map<String, String>> globalSettings = new SparseArray<>();

    /**
     * Indexed by the table argument of the public methods: 0 system, 1 secure, 2 global; any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    private SparseArray<Map<String, String>>[] settingsTables = new SparseArray[]{systemSettings, secureSettings, globalSettings};

    private SandboxEngine serviceHost;
    private ContentResolver resolver;

    public SettingsCache(SandboxEngine serviceHost) {
        this.serviceHost = serviceHost;
        resolver = serviceHost.getContext().getContentResolver();
    }
    /**
     * Callers invoke this under the SettingsCache class lock. Empty maps for all three tables are
     * registered before any reading, so the user always ends up with non-null maps even when the
     * file is missing, short, of a newer version or corrupt. A failure part way through keeps the
     * entries read so far.
     */
    private void loadConfig(int userId) {

        Map<String, String> systemSettings = new HashMap<>();
        Map<String, String> secureSettings = new HashMap<>();
        Map<String, String> globalSettings = new HashMap<>();

        this.systemSettings.put(userId, systemSettings);
        this.secureSettings.put(userId, secureSettings);
        this.globalSettings.put(userId, globalSettings);

        String path = SandboxPaths.getSettingsPath(userId);
        File file = new File(path);

        if (!file.exists()) {
            return;
        }

        // The whole file is read in one call; a short read counts as failure and leaves the maps
        // empty.
        byte[] config = new byte[(int) file.length()];

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            if (fis.read(config) != config.length) {
                SandboxLog.error("failed to read settings config");
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        if(config != null) {
            Parcel data = Parcel.obtain();
            try {
                data.unmarshall(config, 0, config.length);
                data.setDataPosition(0);

                int filev = 1;
                int curv = data.readInt();
                // Only format version 1 or older is accepted; a file written with a higher version
                // is ignored and the maps stay empty.
                if (curv > filev) {
                    SandboxLog.error("failed to read settings config  filev=%d  curv=%d", filev, curv);
                    return;
                }
                // Each section is a count followed by key/value string pairs, read in the order
                // saveConfig writes them: system, secure, global.
                int n = data.readInt();
                for (int i = 0; i < n; i++) {
                    systemSettings.put(data.readString(), data.readString());
                }

                n = data.readInt();
                for (int i = 0; i < n; i++) {
                    secureSettings.put(data.readString(), data.readString());
                }

                n = data.readInt();
                for (int i = 0; i < n; i++) {
                    globalSettings.put(data.readString(), data.readString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.recycle();
            }
        }
    }

    /**
     * Writes a count, then alternating key and value strings; a null map writes count 0 so the
     * sections after it stay aligned for the reader.
     */
    private void writeMap(Map<String, String> map, Parcel data) {
        if (map != null) {
            data.writeInt(map.size());
            Set<String> keys = map.keySet();
            for (String key : keys) {
                data.writeString(key);
                data.writeString(map.get(key));
            }
        } else {
            data.writeInt(0);
        }
    }

    private HandlerThread handlerThread;
    private SaveHandler saveHandler;

    /**
     * Debounces writes. Every call drops the user's pending save and restarts the 5 second delay, so a
     * burst of changes causes one write. The save thread is created lazily under the class lock.
     */
    private void scheduleSave(int userId) {
        synchronized (SettingsCache.class) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("save");
                handlerThread.start();
                saveHandler = new SaveHandler(handlerThread.getLooper());
            }
            // The user's system map serves as the message token, so removeMessages drops only this
            // user's pending save, matched by that map's identity; the user id travels in arg1 for
            // saveConfig.
            Object token = systemSettings.get(userId);
            saveHandler.removeMessages(1, token);
            saveHandler.sendMessageDelayed(saveHandler.obtainMessage(1, userId, 0, token), 5000);
        }
    }

    /**
     * Runs on the save thread and rewrites the whole file from the user's current maps in all
     * three tables.
     */
    private void saveConfig(int userId) {
        Parcel data = Parcel.obtain();
        try {
            String path = SandboxPaths.getSettingsPath(userId);

            // Must not exceed the highest version loadConfig accepts, or the saved file could
            // never be read back.
            int version = 1;
            data.writeInt(version);

            Map<String, String> systemSettings = this.systemSettings.get(userId);
            Map<String, String> secureSettings = this.secureSettings.get(userId);
            Map<String, String> globalSettings = this.globalSettings.get(userId);

            writeMap(systemSettings, data);
            writeMap(secureSettings, data);
            writeMap(globalSettings, data);

            byte[] config = data.marshall();

            if (config != null && config.length > 0) {
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(config);
                    } finally {
                        fos.close();
                    }
                } catch (IOException e) {
                    SandboxLog.error("failed to save user settings config");
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
        }

        // When no further save is queued, asks the handler to shut the thread down after 60
        // seconds of quiet.
        if (!saveHandler.hasMessages(1)) {
            saveHandler.sendEmptyMessageDelayed(2, 60000);
        }
    }

    /**
     * Loads the user's maps on first access, with the check repeated under the class lock so
     * concurrent first reads load the file once. An override stored with a null value is returned
     * as null rather than falling through to the device value.
     */
    public String getSetting(int userId, int table, String key) {
        String value = null;
        SparseArray<Map<String, String>> settings = settingsTables[table];
        Map<String, String> userSettings = settings.get(userId);
        if (userSettings == null) {
            synchronized (SettingsCache.class) {
                if (settings.get(userId) == null) {
                    loadConfig(userId);
                }
            }
            userSettings = settings.get(userId);
        }

        if (userSettings.containsKey(key)) {
            value = userSettings.get(key);
        } else {
            //缓存未命中，读实机数据库中的值
            switch(table) {
                case 0:
                    value = Settings.System.getString(resolver, key);
                    break;
                case 1:
                    value = Settings.Secure.getString(resolver, key);
                    break;
                case 2:
                    // The Global table only exists from API 17; on older devices a global key with
                    // no override yields null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        value = Settings.Global.getString(resolver, key);
                    }
                    break;
            }
        }
        return value;
    }

    /**
     * Stores the value only when it differs from the cached one. TextUtils.equals treats two nulls
     * as equal, so putting null for a missing key or over an existing null changes nothing and
     * schedules no save.
     */
    public void putSetting(int userId, int table, String key, String value) {
        SparseArray<Map<String, String>> settings = settingsTables[table];
        synchronized (SettingsCache.class){

            Map<String, String> userSettings = settings.get(userId);
            if (userSettings == null) {
                loadConfig(userId);
            }
            userSettings = settings.get(userId);
            String v = userSettings.get(key);
            if (!TextUtils.equals(v, value)) {
                userSettings.put(key, value);
                scheduleSave(userId);
            }
        }
    }

    /**
     * Removing an override makes later reads of that key return the device's value again; deleting
     * a key that has no override schedules no save.
     */
    public void deleteSetting(int userId, int table, String key) {
        SparseArray<Map<String, String>> settings = settingsTables[table];
        synchronized (SettingsCache.class){
            Map<String, String> userSettings = settings.get(userId);
            if (userSettings == null) {
                loadConfig(userId);
            }
            userSettings = settings.get(userId);
            if (userSettings != null && userSettings.containsKey(key)) {
                userSettings.remove(key);
                scheduleSave(userId);
            }
        }
    }

    /**
     * Message 1 saves the user given in arg1; message 2 tears down the save thread.
     */
    private class SaveHandler extends Handler {
        public SaveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    saveConfig(msg.arg1);
                    break;
                case 2:
                    // Checked under the same lock scheduleSave uses, so a save queued in the
                    // meantime keeps the thread alive; once cleared, the next scheduleSave starts
                    // a fresh thread.
                    synchronized (SettingsCache.class) {
                        if (!hasMessages(1)) {
                            removeMessages(2);
                            handlerThread.quit();
                            handlerThread = null;
                            saveHandler = null;
                        }
                    }
                    break;
            }
        }
    }


}
