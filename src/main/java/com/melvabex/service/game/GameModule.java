/*
 * Opens game screens through ARouter and holds the game provider. It is a lazily created singleton
 * whose private constructor has ARouter inject gameService. Each screen method builds a request on
 * a GameUri path and maps its arguments onto intent extras, often under keys that differ from the
 * parameter names. The gameDetail overloads and the gameDetailDownloadActivity overloads each
 * funnel into one method that performs the navigation.
 */
package com.melvabex.service.game;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 游戏模块
 *
 */

public class GameModule {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed, injected instance.
     */
    private static volatile GameModule sGameModule;

    GameService gameService;

    private GameModule() {
        ARouter.getInstance().inject(this);
    }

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
     * Chains to the boolean overload, then to the four-argument one, so gameDetail("12", "com.x")
     * sends dynamicId 0 and isToDownload false.
     */
    public void gameDetail(String gameId, String pkgName) {
        gameDetail(gameId, pkgName, false);
    }

    /**
     * Defaults intoDownload to false; dynamicId passes through unchanged.
     */
    public void gameDetail(String gameId, String pkgName, int dynamicId) {
        gameDetail(gameId, pkgName, dynamicId, false);
    }

    public void gameDetail(String gameId, String pkgName, int dynamicId, boolean intoDownload) {
        ARouter.getInstance().build(GameUri.DETAIL)
                .withString("gameId", gameId)
                .withString("pkgName", pkgName)
                .withInt("dynamicId", dynamicId)
                .withBoolean("isToDownload", intoDownload)
                .navigation();
    }

    public void gameDetail(String gameId, String pkgName, boolean intoDownload) {
        gameDetail(gameId, pkgName, 0, intoDownload);
    }

    /**
     * 游戏子评论详情界面
     */
    public void gameSubComment(int id, int commentId) {
        // The id parameter is sent as the commentId extra, and commentId is sent as the replyId
        // extra.
        ARouter.getInstance().build(GameUri.GAME_SUB_COMMENT)
                .withInt("commentId", id)
                .withInt("replyId", commentId)
                .navigation();
    }

    /**
     * 礼物包
     */
    public void giftBagActivity(String gameId, String gameName, int mType) {
        // gameId goes out under the url key and gameName under title.
        ARouter.getInstance().build(GameUri.GAME_GIFT_BAG)
                .withString("url", gameId)
                .withString("title", gameName)
                .withInt("type", mType)
                .navigation();
    }

    /**
     * gameVer travels as the type extra and gameName as game_name.
     */
    public void allGiftsActivity(String gameId, int gameVer, String gameName) {
        ARouter.getInstance().build(GameUri.GAME_ALL_GIFTS)
                .withString("gameId", gameId)
                .withInt("type", gameVer)
                .withString("game_name", gameName)
                .navigation();
    }

    /**
     * 赠送游戏界面
     */
    public void gamePresentGame(String jsonGame) {
        // jsonGame is passed unparsed as the actionTarget string.
        ARouter.getInstance().build(GameUri.GAME_PRESENT_GAME)
                .withString("actionTarget", jsonGame)
                .navigation();
    }

    /**
     * 游戏礼包码界面
     */
    public void actionCodeActivity(long id) {
        // The id is sent as a long extra under giftid.
        ARouter.getInstance().build(GameUri.GAME_ACTION_CODE)
                .withLong("giftid", id)
                .navigation();
    }

    /**
     * 已开mod选择界面
     */
    public void gameModSelected(String gameId, String gameName) {
        // gameId is sent as pkgName and gameName as jsonModFeeds.
        ARouter.getInstance().build(GameUri.GAME_MOD_SELECTED)
                .withString("pkgName", gameId)
                .withString("jsonModFeeds", gameName)
                .navigation();
    }

    /**
     * 游戏下载
     */
    public void gameDetailDownloadActivity(String downloadLink, String packageName, String gameId, String gameIcon, String gameName, int vm, boolean isRaw, String pid, String name, String jsonFeed) {
        // Forwards with dynamicId 0, which the full overload writes to moreDownlaodCount.
        gameDetailDownloadActivity(downloadLink, packageName, gameId, 0, gameIcon, gameName, vm, isRaw, pid, name, jsonFeed);
    }

    public void gameDetailDownloadActivity(String downloadLink, String packageName, String gameId, int dynamicId, String gameIcon, String gameName, int vm, boolean isRaw, String pid, String name, String jsonFeed) {
        // Extra keys differ from parameter names: dynamicId becomes moreDownlaodCount, vm becomes
        // vercode, isRaw becomes isSupportBox, pid becomes roomId, name becomes roomName, and
        // jsonFeed becomes gameDownloadFeeds.
        ARouter.getInstance().build(GameUri.GAME_DETAIL_DOWNLOAD)
                .withString("downloadUrl", downloadLink)
                .withString("pkgName", packageName)
                .withString("gameId", gameId)
                .withInt("moreDownlaodCount", dynamicId)
                .withString("gameName", gameName)
                .withString("gameIcon", gameIcon)
                .withInt("vercode", vm)
                .withBoolean("isSupportBox", isRaw)
                .withString("roomId", pid)
                .withString("roomName", name)
                .withString("gameDownloadFeeds", jsonFeed)
                .navigation();
    }

    /**
     * 游戏反馈界面
     */
    public void feedback(int type) {
        ARouter.getInstance().build(GameUri.FEED_BACK)
                .withInt("feedFromType", type)
                .navigation();
    }



}
