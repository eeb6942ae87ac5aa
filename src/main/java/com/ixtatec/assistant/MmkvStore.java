/*
 * Singleton wrapper around one MMKV instance with the id iplay-assistant. The first getInstance
 * call initializes MMKV with GlobalApp.CONTEXT. Double-checked locking on the volatile field means
 * threads racing on that first call still build only one instance.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.melvabex.common.GlobalApp;

public class MmkvStore {
    private static volatile MmkvStore instance;
    private MMKV mmkv;

    private MmkvStore() {
        MMKV.initialize(GlobalApp.CONTEXT);
        mmkv = MMKV.mmkvWithID("iplay-assistant");
    }
    public static MmkvStore getInstance(){
        if (null == instance){
            synchronized (MmkvStore.class){
                if (null == instance){
                    instance = new MmkvStore();
                }
            }
        }

        return instance;
    }

    public String getString(@NonNull String key){
        // A missing key returns an empty string, not null.
        return mmkv.getString(key, "");

    }

    public void putString(@NonNull String key, String value){
        mmkv.putString(key, value);
    }

    public boolean getBoolean(@NonNull String key){
        // A missing key returns false.
        return mmkv.getBoolean(key, false);
    }

}
