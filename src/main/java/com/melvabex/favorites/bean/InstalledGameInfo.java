/*
 * Builds a game record from a sandbox IPackageInfo, copying its package name, id, version, icon
 * URL, name and mod flag at construction. When no icon URL is given, it loads the installed
 * package's icon through SandboxModule instead. Mod feed data is attached afterwards through
 * setModFeeds.
 */
package com.melvabex.favorites.bean;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.melvabex.common.bean.CommonModFeedInfo;
import com.melvabex.service.sandbox.IPackageInfo;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.List;

public class InstalledGameInfo {

    private String pkgName;      // 包名
    private String gameId;
    private int verCode;        // 游戏版本号
    private String iconUrl;
    /**
     * Transient, so Java serialization and Gson's default settings skip it; only the constructor
     * fills it.
     */
    private transient Drawable icon;
    private String gameName;   // 游戏名
    private boolean hasMod;
    private String verName;       // 游戏版本名

    public InstalledGameInfo(IPackageInfo packageInfo) {
        this.pkgName = packageInfo.getPkgName();
        this.gameId = packageInfo.getGameId();
        this.verCode = packageInfo.getVerCode();
        this.iconUrl = packageInfo.getIconUrl();
        // TextUtils.isEmpty treats null and an empty string alike. When a URL is present, icon
        // stays null and getIcon returns null.
        if (TextUtils.isEmpty(iconUrl)){// 没有图标地址时使用本地安装包的图标
            this.icon = SandboxModule.getInstance().getPackageIcon(pkgName);
        }
        this.gameName = packageInfo.getName();
        this.hasMod = packageInfo.hasMod();
        this.verName = packageInfo.getVerName();
    }

    /**
     * Null until setModFeeds is called, because the constructor never fills it.
     */
    private List<CommonModFeedInfo> modFeeds;

    public List<CommonModFeedInfo> getModFeeds() {
        return modFeeds;
    }

    public void setModFeeds(List<CommonModFeedInfo> modFeeds) {
        this.modFeeds = modFeeds;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean getHasMod() {
        return hasMod;
    }

    public Drawable getIcon() {
        return icon;
    }
}
