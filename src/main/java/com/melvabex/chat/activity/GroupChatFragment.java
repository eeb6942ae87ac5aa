/*
 * Runs the group chat screen on top of BaseChatFragment. initMessageList shows the cached group
 * and puts a group dynamic feed fragment in the side drawer, then asks the server for the room
 * config. That callback fills groupConfig and, in a fixed order, updates the stored room, the
 * announcement, the mute and restriction state, the title, the rotating summary banner, the join
 * warning and the sender role badges. groupConfig, roomInfo, loadedRoomId and userRole are shared
 * state read by the menus, gift flows and mute flows. Users whose role is 0 also send periodic
 * visitor reports through the handler until onDestroy sends a final one.
 */
package com.melvabex.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.ConfigPrefs;
import com.ixtatec.assistant.GameListAdapter;
import com.ixtatec.assistant.MessageDetailFactory;
import com.ixtatec.assistant.MessageMenu;
import com.ixtatec.assistant.GameSelectListener;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.DynamicSummaryInfo;
import com.melvabex.chat.bean.DynamicSummaryResponse;
import com.melvabex.chat.bean.GroupAnnouncementMsg;
import com.melvabex.chat.bean.GroupConfigResponse;
import com.melvabex.chat.bean.GroupDynamicMsg;
import com.melvabex.chat.bean.GroupForbidTalkingMsg;
import com.melvabex.chat.bean.GroupGiftMsg;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.chat.bean.GroupPictureMsg;
import com.melvabex.chat.bean.GroupRewardMsg;
import com.melvabex.chat.bean.GroupTextMsg;
import com.melvabex.chat.bean.PictureMsg;
import com.melvabex.chat.bean.PrivatePictureMsg;
import com.melvabex.chat.bean.ReceiveGiftNoteMsg;
import com.melvabex.chat.bean.ReceiveGiftResult;
import com.melvabex.chat.bean.TextMsg;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.report.ReportModule;
import com.melvabex.service.sandbox.SandboxModule;
import com.belradex.dao.GroupEntity;
import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadType;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.defines.MessageRole;
import com.belradex.im.defines.MessageType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for the summary banner and its close button, and as the
 * GameSelectListener the game list adapter calls back when a game tile is picked.
 */
public class GroupChatFragment extends BaseChatFragment implements View.OnClickListener, GameSelectListener {

    public TextView forbidTalkText;
    public TextView atMeText;
    /**
     * Set true by refreshForbidState for a role-0 user who lacks the room's game or is in a type-1
     * room. While true, long presses open no menu and the forbid banner stays visible.
     */
    private boolean isRestricted = false;
    public ImageButton manageButton;
    /**
     * Comes from MessageDao in initMessageList, or is built from the config in initRoom when
     * nothing was cached. It stays null until one of those runs.
     */
    private GroupEntity roomInfo;
    /**
     * Stays null until the room config request succeeds, so handlers that need it return early or
     * skip their work before then.
     */
    private GroupConfigResponse groupConfig;
    /**
     * Role from the config's current user entry. 0 starts visitor reporting, 2 or more unlocks
     * mute and manage menu options, and exactly 2 gets the score dialog when donating.
     */
    private int userRole = 0; // 用户身份

    /**
     * Package names from the config's game list that are installed on the device.
     * refreshForbidState rebuilds it, and its size decides what menu item 8 does.
     */
    private List<String> installedGames = new ArrayList<String>();
    private List<DynamicSummaryInfo> dynamicList = new ArrayList<DynamicSummaryInfo>();
    /**
     * Only ever grows. showNextSummary takes it modulo the list size, so with 3 items an index of
     * 4 picks item 1.
     */
    private int dynamicIndex = 0;
    /**
     * One shared instance, so the removeCallbacks call in onDestroy can cancel the pending
     * rotation step.
     */
    private final Runnable summaryRunnable = new Runnable() {
        @Override
        public void run() {
            showNextSummary();
        }
    };

    /**
     * Cleared for room type 1, which blocks menu item 8 from launching games.
     */
    private boolean canUseGameEntry = true;

    private ImageButton tagButton;
    private RelativeLayout summaryBanner;
    private TextView contentText;
    private ImageView closeButton;

    private ImageView noticeView;

    public TextView numberText;

    /**
     * Stays -1 until the handler gets its first message. It is sent as the second argument of
     * every visitor report.
     */
    private int timerState = -1;

    /**
     * Room id copied from roomInfo in onThreadLoaded, so it stays null until a room is known.
     * roomId comes from the arguments instead. The summary, report, member picker, channel and
     * publish calls use this one.
     */
    private String loadedRoomId;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView drawerBackTag;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // cancel
                    timerState = 0;
                    pollGroupState();
                    break;
                case 1: // loop-1
                    timerState = 1;
                    pollGroupState();
                    break;
                case 2: // loop-60
                    timerState = 2;
                    // 2 reschedules itself before reporting, so the 60 s loop keeps going whatever
                    // the report returns. pollGroupState only looks at the result while the state
                    // is 1.
                    sendEmptyMessageDelayed(2, 60 * 1000);
                    pollGroupState();
                    break;
            }
        }
    };
    private Dialog gameListDialog = null;
    private String selfMentionText;
    private String targetUserId;
    private String reportUserId;

    /**
     * Listens for a local broadcast whose boolean extra asks for the drawer. It records the flag
     * and opens the navigation drawer only if the flag is true and the drawer is not open yet.
     */
    private BroadcastReceiver drawerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ixtatec.assistant.notify.group.dynamic.drawerlayout".equals(intent.getAction())) {
                openDrawerFlag = intent.getBooleanExtra("isdrawerlayout", false);
                if (openDrawerFlag && !drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.openDrawer(navigationView);
                }
            }
        }
    };

    /**
     * Sends loadedRoomId, which stays unset until onThreadLoaded has seen a room, together with
     * the current timerState.
     */
    private void pollGroupState() {
        ChatApiManager.getInstance().getApi().recordTempVisitor(loadedRoomId, timerState)
                .subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        // Only the first report (state 1) reacts to its result. Reports in the 60
                        // s loop or the final report ignore it.
                        if (timerState == 1) {
                            if (result != null && result.getRc() == 0) {
                                handler.sendEmptyMessageDelayed(2, 60 * 1000);
                            } else { // 失败后30秒重试
                                // Pending 1 messages are removed before queueing the retry, so
                                // only one retry is waiting at a time.
                                handler.removeMessages(1);
                                handler.sendEmptyMessageDelayed(1, 30 * 1000);
                            }
                        }
                    }
                });
    }

    private void initManageButton() {
        manageButton.setVisibility(View.VISIBLE);
        manageButton.setImageResource(R.drawable.common_chat_group_manage_entry);
        selfMentionText = "@" + AccountModule.getInstance().getNickname();
    }

    /**
     * Builds the dialog lazily once, with a 4-column grid over installedGames, and reuses it on
     * later calls. onDestroy dismisses it and drops the reference.
     */
    private void showGameList() {
        if (gameListDialog == null) {
            View contentView = View.inflate(GlobalApp.CONTEXT, R.layout.chat_group_game_list_layout, null);
            RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.rv_game_list);
            rv.setLayoutManager(new GridLayoutManager(GlobalApp.CONTEXT, 4));
            rv.setHasFixedSize(true);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(new GameListAdapter(installedGames, GlobalApp.CONTEXT, this));
            gameListDialog = DialogUtils.showDialog(contentView, getActivity());
        }
        gameListDialog.show();
    }

    @Override
    public void onGameSelected(String text) {
        if (SandboxModule.getInstance().isInstall(text)) {
            SandboxModule.getInstance().getSandboxService().launcher(text);
        } else if (PackageUtils.isPackageInstalled(text)) {
            PackageUtils.launchApp(getContext(), text);
        }
        if (gameListDialog != null) {
            gameListDialog.dismiss();
        }
    }

    /**
     * Set in refreshForbidState to whether the current user's config role equals 0.
     */
    private boolean isManager = false;

    /**
     * 刷新禁言状态
     */
    private void refreshForbidState() {
        List<String> pkgList = groupConfig.getGamePkgNames();
        if (groupConfig == null || pkgList == null || groupConfig.getForbiddenUser() == null) {
            return;
        }
        installedGames.clear();
        boolean hasInstalledGame = false;
        for (String pkg : pkgList) {
            if (PackageUtils.isPackageInstalled(pkg)) {
                // OR-ing with true just sets the flag once any configured package is found
                // installed.
                hasInstalledGame |= true;
                installedGames.add(pkg);
            }
        }
        this.hasInstalledGame = hasInstalledGame;

        boolean isForbidden = false; // 用户是否被禁言
        for (String jid : groupConfig.getForbiddenUser()) {
            if (AccountModule.getInstance().getJid().equals(jid)) {
                isForbidden = true;
                break;
            }
        }

        isManager = groupConfig.getCurrentUserConfig().getRole() == 0;
        if (isForbidden) { // 被禁言
            CustomToast.showText("你被管理员禁言中...");
            forbidTalkText.setText("禁言中(被管理员禁言)");
            forbidTalkText.setVisibility(View.VISIBLE);
            // This early return keeps the banner shown and skips the visibility and game entry
            // updates below.
            return;
        } else if (isManager && !hasInstalledGame && roomInfo != null && roomInfo.getRoomType() == 0) { // 没有安装对应的游戏
            isRestricted = true;
            CustomToast.showText("当前没有安装对应游戏");
            forbidTalkText.setText("禁言中(未安装游戏)");
        } else if (isManager && roomInfo != null && roomInfo.getRoomType() == 1) { // 没有收藏对应的小说
            isRestricted = true;
            CustomToast.showText("当前没有收藏对应小说");
            forbidTalkText.setText("禁言中(未收藏小说)");
        }
        forbidTalkText.setVisibility(isRestricted ? View.VISIBLE : View.GONE);

        // Type-1 rooms relabel the special extend menu entry and pass 8 to setInvisibleSet, which
        // lines up with the game entry id handled in setupInputMenu, and turn the game entry off.
        if (roomInfo != null && roomInfo.getRoomType() == 1) {
            extendMenu.updateSpecialText("启动", "阅读");
            extendMenu.setInvisibleSet(8);
            canUseGameEntry = false;
        } else {
            canUseGameEntry = true;
        }

    }

    private boolean hasInstalledGame = false;

    // 进群提示
    private void showJoinWarning() {
        String warning = null;
        if (TextUtils.equals(roomId, AppPreferences.getTotalRoomId())) {
            if (!ConfigPrefs.getBoolean("all_group_warning_status", false)) {
                ConfigPrefs.putBoolean("all_group_warning_status", true);
                warning = getString(R.string.chat_join_com_group_warning);
            }
        } else if (isManager && !hasInstalledGame && roomInfo != null && roomInfo.getRoomType() == 0) {
            warning = getString(R.string.chat_join_group_warning);
        }
        if (!TextUtils.isEmpty(warning)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("进群须知")
                    .setMessage(warning)
                    .setPositiveButton("我知道了", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Stamps sender roles onto already loaded messages: 2 for managers, then 4 for censors, so a
     * user in both lists ends at 4. It returns without marking anyone when the manager list is
     * null or empty, censors included. Hash sets keep each lookup constant time over long message
     * lists.
     */
    private void markUserRoles() {
        if (groupConfig.getManagers() == null || groupConfig.getManagers().size() == 0) {
            return;
        }
        Set<String> managers = new HashSet<>();
        for (String manager : groupConfig.getManagers()) {
            managers.add(manager);
        }

        Set<String> censor = new HashSet<>();
        if (groupConfig.getCensors() != null) {
            for (String c : groupConfig.getCensors()) {
                censor.add(c);
            }
        }

        // Messages without a model or a user have no sender id to match, so they keep their role.
        for (MessageDetail detail : messages) {
            if (detail.messageModel == null || detail.messageModel.getUser() == null) {
                continue;
            }
            // 管理员身份
            if (managers.contains(detail.messageModel.getUser().getEntityID())) {
                if (detail instanceof GroupTextMsg) {
                    ((GroupTextMsg) detail).userRole = 2;
                } else if (detail instanceof GroupPictureMsg) {
                    ((GroupPictureMsg) detail).userRole = 2;
                } else if (detail instanceof GroupDynamicMsg) {
                    ((GroupDynamicMsg) detail).userRole = 2;
                } else if (detail instanceof GroupRewardMsg) {
                    ((GroupRewardMsg) detail).userRole = 2;
                } else if (detail instanceof GroupGiftMsg) {
                    ((GroupGiftMsg) detail).userRole = 2;
                } else if (detail instanceof GroupPictureMsg) {
                    ((GroupPictureMsg) detail).userRole = 2;
                }
            }
            // 审核身份
            if (censor.contains(detail.messageModel.getUser().getEntityID())) {
                if (detail instanceof GroupTextMsg) {
                    ((GroupTextMsg) detail).userRole = 4;
                } else if (detail instanceof GroupPictureMsg) {
                    ((GroupPictureMsg) detail).userRole = 4;
                } else if (detail instanceof GroupDynamicMsg) {
                    ((GroupDynamicMsg) detail).userRole = 4;
                } else if (detail instanceof GroupRewardMsg) {
                    ((GroupRewardMsg) detail).userRole = 4;
                } else if (detail instanceof GroupGiftMsg) {
                    ((GroupGiftMsg) detail).userRole = 4;
                } else if (detail instanceof GroupPictureMsg) {
                    ((GroupPictureMsg) detail).userRole = 4;
                }
            }
        }
        // One full refresh after the loop, because any visible row may have changed its badge.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_group_dynamic_drawerlayout;
    }

    /**
     * A new entity takes its id and type from the config only when nothing was cached. Title, user
     * count and the privileged flag (role 1 or higher) are refreshed and saved on every config
     * load.
     */
    private void initRoom() {
        GroupConfigResponse.RoomBasicInfoBean basicInfoBean = groupConfig.getRoomBasicInfo();
        if (roomInfo == null) {
            roomInfo = new GroupEntity();
            roomInfo.setRoomId(basicInfoBean.getRoomId());
            roomInfo.setRoomType(basicInfoBean.getRoomType());
        }
        roomInfo.setTitle(basicInfoBean.getRoomTitle());
        roomInfo.setUserCount(basicInfoBean.getUserCount());
        roomInfo.setPrivileged(groupConfig.getCurrentUserConfig().getRole() >= 1);
        MessageDao.saveGroup(roomInfo);
    }

    /**
     * A failed call or an empty list leaves the banner hidden. Success replaces the list, restarts
     * from index 0 and shows the first item, which starts the rotation.
     */
    public void loadDynamicSummary() {
        ChatApiManager.getInstance().getApi().getRoomDynamic(loadedRoomId).subscribe(new BaseResultObserver<DynamicSummaryResponse>() {
            @Override
            public void onResult(BaseResult<DynamicSummaryResponse> result) {
                if (result == null || result.getRc() != 0 || result.getData() == null || result.getData().getDynamicList() == null || result.getData().getDynamicList().size() == 0) {
                    return;
                }
                summaryBanner.setVisibility(View.VISIBLE);
                dynamicList.clear();
                dynamicList.addAll(result.getData().getDynamicList());
                dynamicIndex = 0;
                showNextSummary();
            }
        });
    }

    /**
     * Requires a non-empty list, since the modulo uses its size. With 2 items, index 0 shows item
     * 0, 1 shows item 1, and 2 shows item 0 again, every 3000 ms. The shown item is stored as the
     * banner tag for onClick.
     */
    private void showNextSummary() {
        DynamicSummaryInfo dynamicSummaryInfo = dynamicList.get(dynamicIndex % dynamicList.size());
        summaryBanner.setTag(dynamicSummaryInfo);
        contentText.setText(dynamicSummaryInfo.getTitle());
        dynamicIndex++;
        // A single item stays on screen without scheduling anything. Longer lists keep reposting
        // the runnable from here.
        if (dynamicList.size() != 1) {
            summaryBanner.postDelayed(summaryRunnable, 3000);
        }
    }

    /**
     * Shows the config's controlled score. Both buttons send the gift, with cancel sending
     * privateFlag false and confirm sending true, then close the dialog.
     */
    private void showScoreDialog() {
        View contentView = View.inflate(getActivity(), R.layout.chat_dialog_score_manage_layout, null);
        final Dialog dialog = DialogUtils.showDialog(contentView, getActivity());
        TextView tvScore = (TextView) contentView.findViewById(R.id.tv_score);
        tvScore.setText("" + groupConfig.getScoreUnderControl());
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            privateFlag = false;
            donateGift();
            dialog.dismiss();
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            privateFlag = true;
            donateGift();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Set by onMessageMute: 1 when the target is not in the forbidden list yet, so a mute is
     * added, and 0 when the mute is lifted. forbidDuration comes back from the duration picker.
     */
    private int forbidAction = 1;
    private int forbidDuration = 0;

    /**
     * Shows a loading dialog until the server answers. A failure toasts the server message.
     * Success updates the local forbidden list in the chosen direction, so later long-press menus
     * match the server.
     */
    private void forbidUser() {
        showLoadingDialog();
        // The request's operation is the other way round: 0 mutes, 1 lifts (ChannelForbidRequest).
        ChatApiManager.getInstance().getApi().forbidVoice(roomId, targetUserId, forbidAction == 1 ? 0 : 1, forbidDuration)
                .subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        dismissLoadingDialog();
                        if (result == null || result.getRc() != 0) {
                            if (result != null) {
                                CustomToast.showText(result.getMsg());
                            }
                            return;
                        }
                        if (forbidAction == 0) { // 移除禁言
                            groupConfig.getForbiddenUser().remove(targetUserId);
                            CustomToast.showText("解除禁言成功");
                        } else { // 添加禁言
                            groupConfig.getForbiddenUser().add(targetUserId);
                            CustomToast.showText("禁言成功");
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Opens the feed detail for the message's dynamic and passes this class's simple name as the
     * source page.
     */
    private void openDynamicDetail(GroupDynamicMsg msg) {
        FeedModule.getInstance().feedDetail(msg.dynamicId, GroupChatFragment.class.getSimpleName());
    }

    /**
     * Only gift type 2 can be opened. The sender sees who received it. Anyone else claims it
     * through the API, and on success a note is added to the list, saved as a read message on the
     * thread so it survives reloads, and scrolled into view.
     */
    private void receiveGift(GroupGiftMsg msg) {
        if (msg.giftType != 2) {
            return;
        }
        if (msg.messageModel.getMessageRole()== MessageRole.Sender.getRole()) { // 发送者
            GroupGiftReceiveListActivity.launch(GlobalApp.CONTEXT,msg.transactionId);
            return;
        }
        showLoadingDialog();
        ChatApiManager.getInstance().getApi().receiveGift(msg.transactionId)
                .subscribe(new BaseResultObserver<ReceiveGiftResult>() {
                    @Override
                    public void onResult(BaseResult<ReceiveGiftResult> result) {
                        dismissLoadingDialog();
                        if (result.getRc() != 0) {
                            CustomToast.showText(result.getMsg());
                        } else {
                            // The note text joins the sender's nickname, the count the server
                            // granted and the gift name.
                            String desc = "你已领取" + msg.getNickName() + "的" + result.getData().getReceiveGiftCount() + "个" + msg.giftName;
                            ReceiveGiftNoteMsg receiveGiftNoteMsg = new ReceiveGiftNoteMsg(desc);
                            messages.add(receiveGiftNoteMsg);
                            adapter.setData(messages);
                            MessageModel messageModel = MessageDao.createMessage(new MessageModel());
                            messageModel.setType(MessageType.GIFT_RECEIVE_NOTE.getType());
                            messageModel.setTimeStamp(new Date().getTime());
                            messageModel.setBody(desc);
                            messageModel.setExtensionElement("Desc", desc);
                            messageModel.setIsRead(true);
                            thread.addMessage(messageModel);

                            recyclerView.smoothScrollToPosition(messages.size() - 1);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        CustomToast.showText("领取失败，请稍后重试");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Registers the drawer receiver with the app-wide LocalBroadcastManager, the same instance
     * onDestroy unregisters from through the application context. It then sizes the navigation
     * panel to half the screen width, e.g. 540 px on a 1080 px screen.
     */
    private void initDrawer() {
        IntentFilter intentFilter = new IntentFilter("com.ixtatec.assistant.notify.group.dynamic.drawerlayout");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(drawerReceiver, intentFilter);
        drawerBackTag = (TextView) rootView.findViewById(R.id.drawer_back_tag);
        drawerBackTag.setText("<");
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.chat_drawer_layout);
        navigationView = (NavigationView) rootView.findViewById(R.id.nav);
        ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth(getActivity()) / 2;
        navigationView.setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        manageButton = (ImageButton) rootView.findViewById(R.id.ib_right);
        tagButton = (ImageButton) rootView.findViewById(R.id.ib_tag);
        forbidTalkText = (TextView) rootView.findViewById(R.id.tv_forbid_talk);
        atMeText = (TextView) rootView.findViewById(R.id.tv_at_me);
        initDrawer();
        // Every branch opens the game channel screen except a role-0 user in a type-1 room, who
        // only gets a toast.
        rootView.findViewById(R.id.ib_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isManager && !hasInstalledGame && roomInfo != null && roomInfo.getRoomType() == 0) {
                    loadMessages();
                } else if (isManager && roomInfo != null && roomInfo.getRoomType() == 1) {
                    CustomToast.showText("当前没有收藏对应小说");
                } else {
                    loadMessages();
                }
            }
        });
        tagButton.setOnClickListener(view1 -> {
            GroupDynamicActivity.launch(getActivity(), loadedRoomId);
        });
        // Returning true swallows every touch on the forbid banner, so the views under it get no
        // input.
        forbidTalkText.setOnTouchListener((view1, motionEvent) -> true);
        initManageButton();
        summaryBanner = (RelativeLayout) rootView.findViewById(R.id.rl_gift_container);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        summaryBanner.setOnClickListener(this);
        noticeView = (ImageView) rootView.findViewById(R.id.iv_notice);
        numberText = (TextView) rootView.findViewById(R.id.tv_number);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) { // 将其设为看不见即可
            // Only hides the banner, because any rotation already posted on summaryBanner keeps
            // running.
            summaryBanner.setVisibility(View.GONE);
        } else if (view == summaryBanner) {
            DynamicSummaryInfo summaryInfo = (DynamicSummaryInfo) summaryBanner.getTag();
            if (summaryInfo != null) {
                FeedModule.getInstance().feedDetail(summaryInfo.dynamicId, GroupChatFragment.class.getSimpleName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (summaryBanner != null) {
            summaryBanner.removeCallbacks(summaryRunnable);
        }
        LocalBroadcastManager.getInstance(GlobalApp.CONTEXT).unregisterReceiver(drawerReceiver);
        if (gameListDialog != null) {
            gameListDialog.dismiss();
            gameListDialog = null;
        }
        // userRole is also 0 before any config arrives, so a fragment closed before loading still
        // sends the final report.
        if (userRole == 0) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onMessageReport(MessageDetail messageDetail) {
        // Opens the report page for the message's sender.
        reportUserId = messageDetail.messageModel.getUser().getEntityID();
        // Report type 1 is sent with the sender id and the room id. loadedRoomId is null if no
        // room was ever loaded.
        ReportModule.getInstance().reportPage(1,reportUserId,loadedRoomId);
    }

    @Override
    public void onMessageBlock(MessageDetail messageDetail) {
        final String userId = messageDetail.messageModel.getUser().getEntityID();
        boolean isMaskedUser = groupConfig.getMaskedUser().contains(userId);
        showLoadingDialog();
        ChatApiManager.getInstance().getApi().setMask(roomId, userId, isMaskedUser ? 0 : 1)
                .subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        dismissLoadingDialog();
                        if (result == null || result.getRc() != 0) {
                            if (result != null) {
                                CustomToast.showText(result.getMsg());
                            }
                            return;
                        }
                        if (isMaskedUser) { //解除屏蔽
                            groupConfig.getMaskedUser().remove(userId);
                            CustomToast.showText("解除屏蔽成功");
                        } else { //屏蔽用户
                            groupConfig.getMaskedUser().add(userId);
                            CustomToast.showText("屏蔽成功");
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void onMessageMute(MessageDetail messageDetail) {
        if (groupConfig == null) {
            return;
        }
        targetUserId = messageDetail.messageModel.getUser().getEntityID();
        forbidAction = groupConfig.getForbiddenUser().contains(targetUserId) ?
                0 : 1;
        // 添加禁言
        if (forbidAction == 1) {
            forbidDuration = 0;
            startActivityForResult(new Intent(getActivity(), SelectDurationActivity.class), 3);
        } else {
            forbidUser();
        }
    }

    @Override
    public void onThreadLoaded() {
        if (roomInfo != null) {
            titleView.setText(roomInfo.getTitle());
            numberText.setText("(" + roomInfo.getUserCount() + ")");
            loadedRoomId = roomInfo.getRoomId();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        logPageEnd("GroupChatFragment");
    }

    @Override
    public MessageDetail createDetail(MessageModel messageModel) {
        int role = 1; // 默认是用户身份
        if (messageModel == null || messageModel.getUser() == null || groupConfig == null || groupConfig.getManagers() == null) {
            role = 1;
        } else {
            for (String manager : groupConfig.getManagers()) {
                if (TextUtils.equals(manager, messageModel.getUser().getEntityID())) {
                    role = 2;
                }
            }
        }
        if (messageModel != null && messageModel.getUser() != null && groupConfig != null && groupConfig.getCensors() != null) {
            for (String manager : groupConfig.getCensors()) {
                if (TextUtils.equals(manager, messageModel.getUser().getEntityID())) {
                    role = 4;
                }
            }
        }
        return MessageDetailFactory.createMessageDetail(messageModel, messageModel.getUser(), role);
    }

    @Override
    public boolean isValidRoom() {
        roomId = getArguments().getString("tag_threadId");
        return !TextUtils.isEmpty(roomId);
    }

    @Override
    public boolean isGroupChat() {
        boolean result = true;
        // Returns false only when the input menu reports that it has nothing to close.
        if (giftContainer.isShown()) {
            giftContainer.setVisibility(View.GONE);
        } else if (inputMenu.onBackPressed()) {
            result = false;
        }
        return result;
    }

    @Override
    public void initMessageList() {
        roomInfo = MessageDao.getGroup(roomId);
        if (roomInfo != null && roomInfo.getRoomId() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("roomId",roomInfo.getRoomId());
            bundle.putBoolean("isdrawerlayout", true);
            bundle.putBoolean("isState", false);
            Fragment fragment = FeedModule.getInstance().getGroupDynamicFragment();
            fragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.nav, fragment).commitAllowingStateLoss();
        }
        onThreadLoaded();
        ChatApiManager.getInstance().getApi().getRoomConfig(roomId)
                .subscribe(new BaseResultObserver<GroupConfigResponse>() {

                    // The order matters here. initRoom fills roomInfo before onThreadLoaded copies
                    // its id into loadedRoomId. loadDynamicSummary and the page params both read
                    // loadedRoomId. showJoinWarning reads isManager and hasInstalledGame, which
                    // refreshForbidState sets.
                    @Override
                    public void onResult(BaseResult<GroupConfigResponse> result) {
                        if (result == null || result.getRc() != 0 || result.getData() == null) {
                            return;
                        }
                        groupConfig = result.getData();
                        initRoom();
                        showAnnouncement();
                        refreshForbidState();
                        onThreadLoaded();
                        loadDynamicSummary();
                        showJoinWarning();
                        //获得权限
                        if (groupConfig.getCurrentUserConfig() != null) {
                            // When the config has no current user entry, userRole keeps its
                            // earlier value, 0 at first, and that starts visitor reporting below.
                            userRole = groupConfig.getCurrentUserConfig().getRole();
                        }
                        markUserRoles();
                        Map<String, Object> map = new HashMap<>();
                        map.put("roomId", loadedRoomId);
                        logPageSuccess("GroupChatFragment", map);
                        if (userRole == 0) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void initListeners() {
        if (AccountModule.getInstance().getLv() >= 2) {
            extendMenu.setDisableSet(-1);
        } else {
            extendMenu.setDisableSet(4);
        }
    }

    /**
     * The announcement shows once per room, tracked by the saved set of entered groups. It goes in
     * at index 1, just after the first entry. When the list is empty a time header is added first,
     * so the list becomes [header, announcement].
     */
    private void showAnnouncement() {
        if (roomInfo == null || groupConfig == null || groupConfig.getRoomBasicInfo() == null
                || TextUtils.isEmpty(groupConfig.getRoomBasicInfo().getRoomNotice())) {
            return;
        }
        Set<String> sp = AppPreferences.getAlreadyEntryGroups();
        if (!sp.contains(roomId)) {
            sp.add(roomId);
            AppPreferences.saveAlreadyEntryGroups(sp);
            if (messages.size() == 0) {
                addTimeHeader(System.currentTimeMillis(), messages);
            }
            GroupAnnouncementMsg msg = new GroupAnnouncementMsg(null, groupConfig.getRoomBasicInfo().getRoomNotice());
            messages.add(1, msg);
            adapter.setData(messages);
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public int getChatType() {
        return ThreadType.GROUP;
    }

    @Override
    public void bindDetail(MessageDetail messageDetail) {
        if (groupConfig == null) {
            return;
        }
        if (messageDetail instanceof TextMsg || messageDetail instanceof GroupTextMsg) {
            // Channel texts arrive as GroupTextMsg, which is not a TextMsg.
            String content = messageDetail instanceof TextMsg ? ((TextMsg) messageDetail).text
                    : ((GroupTextMsg) messageDetail).text;
            // 当群内消息提到自己，显示@me提示，5秒后隐藏
            if (content.contains(selfMentionText)) {
                atMeText.setVisibility(View.VISIBLE);
                atMeText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        atMeText.setVisibility(View.INVISIBLE);
                    }
                }, 5000);
            }

        } else if (messageDetail instanceof GroupForbidTalkingMsg) { // 添加/移除用户禁言
            GroupForbidTalkingMsg msg = (GroupForbidTalkingMsg) messageDetail;
            // isForbid 1 adds the target jid to the list. Any other value removes it.
            if (msg.isForbid == 1) {
                groupConfig.getForbiddenUser().add(msg.targetJid);
            } else {
                groupConfig.getForbiddenUser().remove(msg.targetJid);
            }
            refreshForbidState();
        }
    }

    @Override
    public void onContentClick(MessageDetail messageDetail, View view) {
        if (messageDetail instanceof PictureMsg) {
            // 进入图片阅读界面
            if (messageDetail instanceof PrivatePictureMsg
                    && ((PrivatePictureMsg) messageDetail).isPrivate
                    && (((PrivatePictureMsg) messageDetail).messageModel.getMessageRole()!= MessageRole.Sender.getRole())) {
                return;
            }
            showPicturePreview((PictureMsg) messageDetail);
        } else if (messageDetail instanceof GroupGiftMsg) {
            receiveGift((GroupGiftMsg) messageDetail);
        } else if (messageDetail instanceof GroupDynamicMsg){
            openDynamicDetail((GroupDynamicMsg)messageDetail);
        }
    }

    @Override
    public void onContentLongClick(final MessageDetail messageDetail, View view) {
        if (isRestricted) {
            return;
        }
        if (messageDetail instanceof GroupTextMsg) {
            if (groupConfig != null) {
                boolean isForbiddenUser = ((userRole >= 2) && groupConfig.getForbiddenUser() != null) &&
                        (messageDetail.messageModel.getUser() != null && !TextUtils.isEmpty(messageDetail.messageModel.getUser().getEntityID()) &&
                                groupConfig.getForbiddenUser().contains(messageDetail.messageModel.getUser().getEntityID()));
                boolean isMaskedUser = groupConfig.getMaskedUser() != null
                        && (messageDetail.messageModel.getUser() != null
                        && !TextUtils.isEmpty(messageDetail.messageModel.getUser().getEntityID())) && groupConfig.getMaskedUser().contains(messageDetail.messageModel.getUser().getEntityID());
                MessageMenu.show(messageDetail, getActivity(), view, MessageMenu.buildGroupTextMenu(
                        (GroupTextMsg) messageDetail,
                        isMaskedUser,
                        isForbiddenUser,
                        (userRole >= 2) && (messageDetail.messageModel.getUser() != null && !TextUtils.isEmpty(
                                messageDetail.messageModel.getUser().getEntityID()) && !groupConfig.getManagers().contains(messageDetail.messageModel.getUser().getEntityID())),
                        (messageDetail.messageModel.getMessageRole() == MessageRole.Sender.getRole())), this);
            }
        } else if (messageDetail instanceof PictureMsg) {
            if (groupConfig != null) {
                boolean isForbiddenUser = ((userRole >= 2) && groupConfig.getForbiddenUser() != null) && (messageDetail.messageModel.getUser() != null && !TextUtils.isEmpty(messageDetail.messageModel.getUser().getEntityID()) && groupConfig.getForbiddenUser().contains(messageDetail.messageModel.getUser().getEntityID()));
                boolean isMaskedUser = groupConfig.getMaskedUser() != null && (messageDetail.messageModel.getUser() != null && !TextUtils.isEmpty(messageDetail.messageModel.getUser().getEntityID())) && groupConfig.getMaskedUser().contains(messageDetail.messageModel.getUser().getEntityID());
                MessageMenu.show(messageDetail, getActivity(), view, MessageMenu.buildPictureMenu(
                        (PictureMsg) messageDetail,
                        isMaskedUser,
                        isForbiddenUser,
                        userRole >= 2,
                        (messageDetail.messageModel.getMessageRole() == MessageRole.Sender.getRole())), this);
            }
        } else {
            MessageMenu.show(messageDetail, getActivity(), view, MessageMenu.buildDeleteMenu(), this);
        }
    }

    /**
     * Opens the game channel screen with both the loaded room id and the argument room id.
     */
    public void loadMessages() {
        GameChannelActivity.launch(getActivity(), loadedRoomId, roomId);
    }

    private boolean openDrawerFlag = false;

    /**
     * Returns 0 before the config arrives. A group-wide donation uses this count as its giftFlag.
     */
    public int getUserCount() {
        return groupConfig != null && groupConfig.getRoomBasicInfo() != null
                ? groupConfig.getRoomBasicInfo().getUserCount() : 0;
    }

    @Override
    public void setupInputMenu() {
        extendMenu.setChatExtendMenuItemClickListener((menuId, view) -> {
            switch (menuId) {
                case 4:
                    privateMode = false;
                    if (AccountModule.getInstance().getLv() >= 0) {
                        ActivityUtils.openPicker(getActivity());
                    } else {
                        CustomToast.showText("用户等级达到2级才能发图片~");
                    }
                    break;
                case 6:
                    ChatDonationActivity.start(this, 3, roomId,
                            1);
                    break;
                case 7:
                    showGiftPanel();
                    // 首次显示提示
                    initNoticeBar();
                    break;
                case 8:
                    if (installedGames.size() == 1 && canUseGameEntry) {
                        onGameSelected(installedGames.get(0));
                    } else if (installedGames.size() > 1 && canUseGameEntry) {
                        showGameList();
                    } else if (!canUseGameEntry) {
                    }
                    break;
                case 10:
                    privateMode = true;
                    ActivityUtils.openPicker(getActivity());
                    break;
                case 11:
                    FeedModule.getInstance().feedPublish(loadedRoomId);
                    break;
            }
        });
    }

    /**
     * The notice shows on the first gift panel opening and the shown flag is saved right away, so
     * later openings hide it. Tapping it also hides it.
     */
    private void initNoticeBar() {
        if (!ConfigPrefs.getBoolean("is_show_notice", false)) {
            noticeView.setVisibility(View.VISIBLE);
            ConfigPrefs.putBoolean("is_show_notice", true);
        } else {
            noticeView.setVisibility(View.GONE);
        }

        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDonateGiftClick(GiftInfo giftInfo, int count) {
        this.SelectedGift = giftInfo;
        this.giftCount = count;
        donateType = 2;
        targetUser = null;
        giftFlag = getUserCount();
        privateFlag = false;
        int scoreToken = 0;
        if (giftInfo.score > 0) {
            scoreToken = giftInfo.score * count;
        }
        // 是管理员身份，礼物积分不为零且小于可控积分
        if ((userRole == 2 && scoreToken != 0) && groupConfig != null && (groupConfig.getScoreUnderControl() > scoreToken)) {
            showScoreDialog();
        } else {
            donateGift();
        }
    }

    @Override
    public void onSelectMemberClick(GiftInfo giftInfo, int count) {
        this.SelectedGift = giftInfo;
        this.giftCount = count;
        donateType = 1;
        Intent intent = new Intent(GlobalApp.CONTEXT, ChannelMembersActivity.class);
        intent.putExtra("roomId", loadedRoomId);
        intent.putExtra("pageName", getClass().getSimpleName());
        startActivityForResult(intent, 2);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        logPageStart("GroupChatFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data.getIntExtra("score", 0) != 0) {
                    AccountModule.getInstance().changeAccount();
                }
            } else if (requestCode == 2) {
                // 群礼物送的对象
                GroupMemberBean.Member member = (GroupMemberBean.Member) data.getSerializableExtra("tag_member");
                if (member != null) {
                    targetUser = new User();
                    targetUser.setEntityID(member.getUserId());
                    if (targetUser != null) {
                        giftFlag = 1;
                        privateFlag = false;
                        int scoreToken = 0;
                        if (SelectedGift.score > 0) {
                            scoreToken = SelectedGift.score * giftCount;
                        }
                        // 是管理员身份，礼物积分不为零且小于可控积分
                        if ((userRole == 2 && scoreToken != 0) && groupConfig != null && (groupConfig.getScoreUnderControl() > scoreToken)) {
                            showScoreDialog();
                        } else {
                            donateGift();
                        }
                    }
                }
            } else if (requestCode == 3) {
                forbidDuration = data.getIntExtra("duration", 0);
                // A zero duration, or no target recorded by onMessageMute, sends no ban.
                if (forbidDuration != 0) {
                    CustomToast.showText("duration = " + forbidDuration);
                    if (!TextUtils.isEmpty(targetUserId)) {
                        forbidUser();
                    }
                }
            }
        }
    }
}
