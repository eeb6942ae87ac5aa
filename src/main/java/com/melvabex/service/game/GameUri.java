/*
 * Route paths for game screens and the game provider: GameModule navigates to the screen paths,
 * and the injector finds GameService at GAME_PROVIDER.
 */
package com.melvabex.service.game;

public class GameUri {
    // 游戏详情界面
    public static final String DETAIL = "/game/detail";

    //赠送游戏界面
    public static final String GAME_PRESENT_GAME = "/game/present";

    //游戏礼包码界面
    public static final String GAME_ACTION_CODE = "/game/action_code";

    //所有礼包礼包码()
    public static final String GAME_ALL_GIFTS = "/game/all_gifts";

    // 礼包界面
    public static final String GAME_GIFT_BAG = "/game/gift_bag";

    // mod 选择界面路由
    public static final String GAME_MOD_SELECTED = "/game/mod_selected";

    // 游戏下载界面
    public static final String GAME_DETAIL_DOWNLOAD = "/game/detail_download";

    // 游戏子评论界面
    public static final String GAME_SUB_COMMENT = "/game/sub_comment";

    //游戏反馈界面
    public static final String FEED_BACK = "/game/feedback";

    /**
     * The GameModule injector resolves this path to fill GameModule.gameService, so changing it
     * moves where GameService is looked up.
     */
    public static final String GAME_PROVIDER = "/game/provider";
}
