package com.ixtatec.assistant;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The app's route table: which page or provider stands behind each route path.
 */
public class RouteTable {

    public static void registerAll(ARouter router) {
        router.register("/app/json", JsonSerializationService.class);
        router.register("/download/service", com.melvabex.downmanager.DownloadManagerImpl.class);
        router.register("/download/manager", com.melvabex.downmanager.activity.ManagerActivity.class);
        router.register("/download/packageCheck", com.melvabex.downmanager.activity.PackageCheckActivity.class);
        router.register("/market/service", com.melvabex.market.service.MarketServiceImpl.class);
        router.register("/market/getList", com.melvabex.market.ui.MarketActivity.class);
        router.register("/market/scoreLess", com.melvabex.market.ui.ScoreLessActivity.class);
        router.register("/market/pay", com.melvabex.market.ui.MarketPayActivity.class);
        router.register("/task/provider", com.melvabex.task.TaskServiceImpl.class);
        router.register("/task/card_task_activity", com.melvabex.task.activity.CardTaskActivity.class);
        router.register("/task/charge_info_activity", com.melvabex.task.activity.ChargeInfoActivity.class);
        router.register("/task/task_finish_activity", com.melvabex.task.activity.TaskFinishActivity.class);
        router.register("/task/task_list_activity", com.melvabex.task.activity.MyTaskAndAchievementActivity.class);
        router.register("/account/provider", com.melvabex.login.AccountServiceImpl.class);
        router.register("/account/login", com.melvabex.login.account.activity.LoginAndRegisterActivity.class);
        router.register("/account/bindtel", com.melvabex.login.account.activity.BindTelActivity.class);
        router.register("/account/myinfo", com.melvabex.login.account.activity.MyInfoActivity.class);
        router.register("/account/personhome", com.melvabex.login.account.activity.PersonalHomePageActivity.class);
        router.register("/account/invite", com.melvabex.login.account.activity.InviterCodeActivity.class);
        router.register("/account/third", com.melvabex.login.account.activity.ActionActivity.class);
        router.register("/favorite/provider", com.melvabex.favorites.FavoriteServiceImpl.class);
        router.register("/search/detail", com.melvabex.search.activity.SearchActivity.class);
        router.register("/chat/provider", com.melvabex.chat.ChatService.class);
        router.register("/sandbox/provider", com.melvabex.sandbox.ISandboxServiceImpl.class);
        router.register("/chat/chatpage", com.melvabex.chat.activity.ChatCommonActivity.class);
        router.register("/chat/dynamicPage", com.melvabex.chat.activity.GroupDynamicActivity.class);
        router.register("/chat/channel_list", com.melvabex.chat.activity.ChatChannelListActivity.class);
        router.register("/chat/messageCenter", com.ixtatec.assistant.ChatGroupMessageFragment.class);
        router.register("/feed/serviceProvider", com.melvabex.feed.FeedServiceImpl.class);
        router.register("/feed/detail", com.melvabex.feed.FeedDetailActivity.class);
        router.register("/feed/commentDetail", com.melvabex.feed.FeedCommentDetailActivity.class);
        router.register("/feed/donationGift", com.melvabex.feed.FeedDonationGiftActivity.class);
        router.register("/feed/publish", com.melvabex.feed.PublishFeedActivity.class);
        router.register("/report/page", com.melvabex.report.ReportActivity.class);
        router.register("/share/showThird", com.melvabex.share.ui.ShareEventActivity.class);
        router.register("/share/showGG", com.melvabex.share.ui.GGShareActivity.class);
        router.register("/share/taskList", com.melvabex.share.ui.ShareTaskListActivity.class);
        router.register("/game/provider", com.melvabex.game.GameServiceImpl.class);
        router.register("/game/action_code", com.melvabex.game.activity.GameDetailActivationCodeActivity.class);
        router.register("/game/all_gifts", com.melvabex.game.activity.GameAllGiftsActivity.class);
        router.register("/game/gift_bag", com.melvabex.game.activity.GiftBagActivity.class);
        router.register("/game/feedback", com.melvabex.game.activity.FeedBackActivity.class);
        router.register("/game/detail", com.melvabex.game.GameDetailActivity.class);
        router.register("/game/present", com.melvabex.game.activity.GamePresentGameScoreActivity.class);
        router.register("/game/mod_selected", com.melvabex.game.activity.GameModSelectedActivity.class);
        router.register("/game/detail_download", com.melvabex.game.activity.GameDetailDownlaodActivity.class);
        router.register("/game/sub_comment", com.melvabex.game.activity.GameSubCommentListActivity.class);
    }
}
