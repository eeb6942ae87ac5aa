package com.melvabex.sandbox.local;

import com.melvabex.service.sandbox.IPluginInfo;

import java.io.File;
import java.io.Serializable;

/**
 * A plugin the app has on file for a game (kept by LocalPluginCache).
 */
public class LocalPluginInfo implements IPluginInfo, Serializable {
    private static final long serialVersionUID = 1L;
    private File pluginFile;
    private String pluginPkgName;
    private String pluginName;
    private int pluginVerCode;
    private String pluginVerName;
    private String pluginId;
    private String supportPackage;

    public File getPluginFile() {
        return pluginFile;
    }

    public void setPluginFile(File pluginFile) {
        this.pluginFile = pluginFile;
    }

    public String getPluginPkgName() {
        return pluginPkgName;
    }

    public void setPluginPkgName(String pluginPkgName) {
        this.pluginPkgName = pluginPkgName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getPluginVerCode() {
        return pluginVerCode;
    }

    public void setPluginVerCode(int pluginVerCode) {
        this.pluginVerCode = pluginVerCode;
    }

    public String getPluginVerName() {
        return pluginVerName;
    }

    public void setPluginVerName(String pluginVerName) {
        this.pluginVerName = pluginVerName;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getSupportPkgName() {
        return supportPackage;
    }

    public void setSupportPackage(String supportPackage) {
        this.supportPackage = supportPackage;
    }
}
