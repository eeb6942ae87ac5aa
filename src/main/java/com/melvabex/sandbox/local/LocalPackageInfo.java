/*
 * Holds one cached game's package name, label, version, game id, plugin package and last-update
 * time. It is Java-serializable so LocalGameCache can write it to and read it from its cache file.
 * hasMod and iconUrl have no fields of their own: they are keys in the extra JSON string, read
 * through getExtraValue and written through putExtraValue.
 */
package com.melvabex.sandbox.local;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melvabex.service.sandbox.IPackageInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPackageInfo implements IPackageInfo, Serializable {

    private String gameId;
    private String pkgName;
    private String name;
    private int verCode;
    private String verName;
    private long lastUpdatetime;
    private String extra;
    private String installPluginPkgName;

    /**
     * A fixed id lets files written earlier still deserialize after recompiling, as long as the
     * fields stay compatible.
     */
    public static final long serialVersionUID = 201801111651L;

    /**
     * Returns null when extra is null or empty, is not valid JSON, or lacks the key. The string is
     * parsed again on every call.
     */
    private Object getExtraValue(String key) {
        Object object = null;
        if (!TextUtils.isEmpty(getExtra())) {
            try {
                JSONObject json = new JSONObject(getExtra());
                if (json.has(key)) {
                    object = json.opt(key);
                }
            } catch (JSONException e) {
                // extra 不是合法 JSON，视为没有该值
            }
        }
        return object;
    }

    /**
     * Parses the current extra, or starts from an empty object when extra is empty or invalid
     * JSON, which drops its old content. It then sets the key and stores the JSON text back.
     * Example: with extra null, setHasMod(true) gives {"hasMod":true}, and a later setIconUrl("x")
     * adds "iconUrl":"x" beside it.
     */
    private void putExtraValue(String key, Object value) {
        JSONObject json;
        if (TextUtils.isEmpty(getExtra())) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(getExtra());
            } catch (JSONException e) {
                json = new JSONObject();
            }
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        setExtra(json.toString());
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    @Override
    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    @Override
    public long getLastUpdatetime() {
        return lastUpdatetime;
    }

    public void setLastUpdatetime(long lastUpdatetime) {
        this.lastUpdatetime = lastUpdatetime;
    }

    @Override
    public boolean hasMod() {
        // Any value that is not a Boolean, such as the string "true", reads as false.
        Object value  = getExtraValue("hasMod");
        if (value != null && value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return false;
    }

    public void setHasMod(boolean hasMod) {
        putExtraValue("hasMod", hasMod);
    }

    @Override
    public String getIconUrl(){
        // A value that is not a String reads as null, the same as a missing key.
        Object value  = getExtraValue("iconUrl");
        if (value != null && value instanceof String) {
            return (String)value;
        }
        return null;
    }

    public void setIconUrl(String iconUrl){
        putExtraValue("iconUrl", iconUrl);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getInstallPluginPkgName() {
        return installPluginPkgName;
    }

    public void setInstallPluginPkgName(String installPluginPkgName) {
        this.installPluginPkgName = installPluginPkgName;
    }

}
