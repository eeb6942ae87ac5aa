package com.melvabex.service.sandbox;

import java.io.File;

/**
 * A plugin installed in the sandbox for a game package.
 */
public interface IPluginInfo {

    String getPluginPkgName();

    String getSupportPkgName();

    File getPluginFile();
}
