package com.melvabex.service.game;

import com.ixtatec.assistant.f;

/**
 * 游戏模块
 *
 */

public class GameModule {
    private static GameModule sGameModule;

    /**
     * Package-private so GameModule$$ARouter$$Autowired can assign it from the same package.
     */
    GameService gameService;

    private GameModule() {
        f.a().a(this);
    }

    /**
     * Created on first call. The inner null check stops a thread that waited on the lock from
     * building a second instance.
     */
    public static GameModule getInstance() {
        if (sGameModule == null) {
            synchronized (GameModule.class) {
                if (sGameModule == null) {
                    sGameModule = new GameModule();
                }
            }
        }
        return sGameModule;
    }

    public GameService getGameService() {
        return gameService;
    }


    /**
     * Defaults are dynamicId 0 and isToDownload false.
     */
    public void gameDetail(String gameId, String pkgName) {
        gameDetail(gameId, pkgName, false);
    }

    /**
     * isToDownload defaults to false.
     */
    public void gameDetail(String gameId, String pkgName, int dynamicId) {
        gameDetail(gameId, pkgName, dynamicId, false);
    }

    public void gameDetail(String gameId, String pkgName, int dynamicId, boolean intoDownload) {
        f.a().a(GameUri.DETAIL)
                .a("gameId", gameId)
                .a("pkgName", pkgName)
                .a("dynamicId", dynamicId)
                .a("isToDownload", intoDownload)
                .j();
    }

    /**
     * dynamicId defaults to 0. Every gameDetail overload ends in the four-argument form.
     */
    public void gameDetail(String gameId, String pkgName, boolean intoDownload) {
        gameDetail(gameId, pkgName, 0, intoDownload);
    }

    /**
     * 游戏子评论详情界面
     */
    public void gameSubComment(int id, int commentId) {
        // Names and keys cross here: id is sent as "commentId" and commentId as "replyId".
        f.a().a(GameUri.GAME_SUB_COMMENT)
                .a("commentId", id)
                .a("replyId", commentId)
                .j();
    }

    /**
     * 礼物包
     */
    public void giftBagActivity(String gameId, String gameName, int mType) {
        // gameId is sent under "url" and gameName under "title".
        f.a().a(GameUri.GAME_GIFT_BAG)
                .a("url", gameId)
                .a("title", gameName)
                .a("type", mType)
                .j();
    }

    public void allGiftsActivity(String gameId, int gameVer, String gameName) {
        // gameVer is sent under "type".
        f.a().a(GameUri.GAME_ALL_GIFTS)
                .a("gameId", gameId)
                .a("type", gameVer)
                .a("game_name", gameName)
                .j();
    }

    /**
     * 赠送游戏界面
     */
    public void gamePresentGame(String jsonGame) {
        f.a().a(GameUri.GAME_PRESENT_GAME)
                .a("actionTarget", jsonGame)
                .j();
    }

    /**
     * 游戏礼包码界面
     */
    public void actionCodeActivity(long id) {
        f.a().a(GameUri.GAME_ACTION_CODE)
                .a("giftid", id)
                .j();
    }

    /**
     * 已开mod选择界面
     */
    public void gameModSelected(String gameId, String gameName) {
        // gameId is sent under "pkgName" and gameName under "jsonModFeeds".
        f.a().a(GameUri.GAME_MOD_SELECTED)
                .a("pkgName", gameId)
                .a("jsonModFeeds", gameName)
                .j();
    }

    /**
     * 游戏下载
     */
    public void gameDetailDownloadActivity(String downloadLink, String packageName, String gameId, String gameIcon, String gameName, int vm, boolean isRaw, String pid, String name, String jsonFeed) {
        // Same as the full overload with dynamicId set to 0.
        gameDetailDownloadActivity(downloadLink, packageName, gameId, 0, gameIcon, gameName, vm, isRaw, pid, name, jsonFeed);
    }

    public void gameDetailDownloadActivity(String downloadLink, String packageName, String gameId, int dynamicId, String gameIcon, String gameName, int vm, boolean isRaw, String pid, String name, String jsonFeed) {
        // Keys differ from parameter names: dynamicId goes under "moreDownlaodCount" (spelled that
        // way), vm under "vercode", isRaw under "isSupportBox", pid under "roomId" and name under
        // "roomName".
        f.a().a(GameUri.GAME_DETAIL_DOWNLOAD)
                .a("downloadUrl", downloadLink)
                .a("pkgName", packageName)
                .a("gameId", gameId)
                .a("moreDownlaodCount", dynamicId)
                .a("gameName", gameName)
                .a("gameIcon", gameIcon)
                .a("vercode", vm)
                .a("isSupportBox", isRaw)
                .a("roomId", pid)
                .a("roomName", name)
                .a("gameDownloadFeeds", jsonFeed)
                .j();
    }

    /**
     * 游戏反馈界面
     */
    public void feedback(int type) {
        f.a().a(GameUri.FEED_BACK)
                .a("feedFromType", type)
                .j();
    }



}
