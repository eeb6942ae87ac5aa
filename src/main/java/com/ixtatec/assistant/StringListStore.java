/*
 * Stores a list of id strings as a JSON array string in AppPreferences under the upgrade-ignore
 * entry. loadStringList parses it back and saveStringList writes it.
 */
package com.ixtatec.assistant;

import android.text.TextUtils;

import com.melvabex.common.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StringListStore {
    public static List<String> loadStringList() {
        List<String> ids = new ArrayList<>();
        String json = AppPreferences.getUpgradeGameIdWithIgnore();
        // An empty or unparseable stored value yields an empty list instead of an error.
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                if(jsonArray != null) {
                    for (int i=0; i<jsonArray.length(); i++) {
                        ids.add(jsonArray.optString(i));
                    }
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return ids;
    }
    public static void saveStringList(List<String> ids) {
        // A null list leaves the stored value unchanged; an empty list stores "[]".
        if(ids != null) {
            JSONArray jsonArray = new JSONArray();
            for (String id : ids) {
                jsonArray.put(id);
            }
            AppPreferences.saveUpgradeGameIdWithIgnore(jsonArray.toString());
        }
    }
}
