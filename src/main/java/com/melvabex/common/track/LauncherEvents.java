/*
 * String names for game launch and install tracking events, and the keys for their parameters. The
 * fields are public static and not final, so they can be reassigned.
 */
package com.melvabex.common.track;

public class LauncherEvents {
    public static String actionLauncherWithSandbox = "Action_Launcher_With_Sandbox";//以沙盒方式启动
    public static String actionLauncherWithSystem = "Action_Launcher_With_System";//以系统方式启动
    public static String actionLauncherWithRebuild = "Action_Launcher_With_Rebuild";//以二次打包方式启动
    public static String actionLauncherWithoutInstall = "Action_Launcher_Without_Install";//无需安装启动
    public static String actionInstallComplete = "Action_Install_Complete";//安装成功
    public static String actionInstallStart = "Action_Install_Start";//开始安装
    /**
     * Parameter keys used with the launch and install actions above.
     */
    public static String keyPkgName = "Key_pkgName";
    public static String keyGameId="Game_Id";
    public static String keyInstallType="Key_Install_Type";
}
