/*
 * Getter-only description of one installed sandbox game, returned in lists by
 * ISandboxService.getLocalPackages and the SandboxModule wrappers.
 */
package com.melvabex.service.sandbox;

/**
 * 用来描述游戏的基本信息
 */
public interface IPackageInfo {
    int getVerCode();

    String getVerName();

    long getLastUpdatetime();

    String getName();

    String getIconUrl();

    String getPkgName();

    String getInstallPluginPkgName();

    boolean hasMod();

    String getGameId();

}
