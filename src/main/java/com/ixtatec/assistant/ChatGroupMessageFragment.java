package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.activity.ChatPrivateMessageActivity;
import com.melvabex.chat.activity.NotificationActivity;
import com.melvabex.chat.bean.AttentionOwnBean;
import com.melvabex.chat.bean.GroupData;
import com.melvabex.chat.bean.NotifyUnreadInfo;
import com.melvabex.chat.bean.UserSortInfo;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.MessageBtnClickListener;
import com.melvabex.service.thirdshare.ShareModule;
import com.belradex.dao.GroupEntity;
import com.belradex.dao.MessageDao;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.ThreadType;
import com.belradex.dao.db.GroupDao;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.manager.MessageDispatcher;
import com.belradex.im.manager.NotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.Property;

public class ChatGroupMessageFragment
        extends BaseFragment
        implements ThreadMessageSink, Refreshable, MessageBtnClickListener {

    TextView notificationUnreadView;

    ExpandableListView groupListView;

    RelativeLayout privateMessageRoot;

    private GroupThreadAdapter adapter;

    private TextView notifyLastMessageView;

    private TextView privateLastMessageView;

    private TextView privateUnReadView;

    private Context context;

    private List<GroupData> groupDataList = new ArrayList<>();

    private FragmentActivity activity;
    private GroupData gameChannel = new GroupData("游戏频道");
    private GroupData novelChannel = new GroupData("小说频道");
    private String lastSenderName;

    private TextView unreadBadgeView;

    public static ChatGroupMessageFragment newInstance(Bundle args) {
        ChatGroupMessageFragment fragment = new ChatGroupMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initAdapter() {
        adapter = new GroupThreadAdapter(getContext(), groupDataList);
        groupListView.setAdapter(adapter);
    }

    private void refreshLastPrivateMessage() {
        lastSenderName = MessageDao.getLastPrivateSenderName();
        if (!TextUtils.isEmpty(lastSenderName)) {
            privateLastMessageView.setText(MessageDao.getLastPrivateSenderName() + "发来一条消息");
        }
    }

    private void refreshUnreadCount() {
        int channelsUnread = gameChannel.count + novelChannel.count;
        int privateUnRead = MessageDao.getPrivateUnreadCount();
        int notifyUnread = MessageDao.getNotifyUnreadCount();
        int totalUnread = channelsUnread + privateUnRead + notifyUnread;
        if (unreadBadgeView != null) {
            if (totalUnread > 0) {
                unreadBadgeView.setVisibility(View.VISIBLE);
                unreadBadgeView.setText(totalUnread > 99 ? "99+" : "" + totalUnread);
            } else {
                unreadBadgeView.setVisibility(View.INVISIBLE);
            }
        }

        int privateAndNotify = privateUnRead + notifyUnread;
        if (privateAndNotify > 0) {
            privateUnReadView.setVisibility(View.VISIBLE);
            if (privateAndNotify > 99) {
                privateUnReadView.setText("99+");
            } else {
                privateUnReadView.setText(privateAndNotify + "");
            }
        } else {
            privateLastMessageView.setText("");
        }

    }

    private void loadNotifyUnread() {
        ChatApiManager.getInstance().getApi().getNewestNotify()
                .subscribe(new BaseResultObserver<NotifyUnreadInfo>() {

                    @Override
                    public void onResult(BaseResult<NotifyUnreadInfo> result) {
                        if (result.getData() != null && result.getData().getNotifyNum() > 0) {
                            if (result.getData().getNotification() != null &&
                                    result.getData().getNotification().getExtraMsg() != null &&
                                    result.getData().getNotification().getExtraMsg().getContent() != null) {
                                notifyLastMessageView.setText(result.getData().getNotification().getExtraMsg().getContent());
                            }
                            notificationUnreadView.setVisibility(View.VISIBLE);
                            if (result.getData().getNotifyNum() > 99) {
                                notificationUnreadView.setText("99+");
                            } else {
                                notificationUnreadView.setText(result.getData().getNotifyNum() + "");
                            }
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        super.onError(throwable);
                    }
                });


    }

    private void resetGroupData() {
        groupDataList.clear();
        gameChannel.threadList.clear();
        novelChannel.threadList.clear();
        gameChannel.count = 0;
        novelChannel.count = 0;
        groupDataList.add(gameChannel);
        groupDataList.add(novelChannel);
    }

    boolean firstLoad = true;

    private void loadThreads() {
        resetGroupData();
        List<ThreadModel> threadModels = MessageDao.getGroupThreads();
        if (threadModels == null) {
            return;
        }
        for (ThreadModel thread : threadModels) {
            GroupEntity entity = (GroupEntity) MessageDao
                    .queryUnique(GroupEntity.class,
                            new Property[]{GroupDao.Properties.EntityID, GroupDao.Properties.IsMemeber},
                            thread.getEntityID(),
                            true);
            if (entity == null) {
                continue;
            }

            AttentionOwnBean attentionOwnBean = new AttentionOwnBean(thread, entity);

            if (entity.getChannelType() == 0) {//游戏频道
                if (!attentionOwnBean.isShutUp) {
                    gameChannel.count += attentionOwnBean.unReadCount;
                }
                gameChannel.threadList.add(attentionOwnBean);
            } else if (1 == entity.getChannelType()) {
                if (!attentionOwnBean.isShutUp) {
                    novelChannel.count += attentionOwnBean.unReadCount;
                }
                novelChannel.threadList.add(attentionOwnBean);
            }
        }
        adapter.expandAll(groupListView, firstLoad);
        firstLoad = false;
    }

    @Override
    public void onVisible() {
        if (AccountModule.getInstance().isLogined()) {
            loadThreads();
            loadNotifyUnread();
            refreshUnreadCount();
            refreshLastPrivateMessage();
        }
        logPageStart("ChatGroupMessageFragment");
        logPageSuccess("ChatGroupMessageFragment", null);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void addMessage(ThreadModel threadModel, MessageDetail detail) {
        if (isActive()) {
            loadThreads();
            refreshUnreadCount();
            if (threadModel != null && threadModel.getThreadType() == ThreadType.PRIVATE) {
                refreshLastPrivateMessage();
            }
        }
    }

    public void openNotification() {
        notificationUnreadView.setVisibility(View.GONE);
        NotifyManager.clearUnread();
        NotificationActivity.start(context);
        ShareModule.getInstance().logEvent("Action_jump_notification", new HashMap());

    }

    public void openPrivateChat() {
        privateUnReadView.setVisibility(View.GONE);
        ChatPrivateMessageActivity.start(activity);
        ShareModule.getInstance().logEvent("Action_jump_private_chat", new HashMap());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            UserSortInfo.CurrentSortBean sortBean = (UserSortInfo.CurrentSortBean) data.getSerializableExtra("currentSort");
            CustomToast.showText((CharSequence) sortBean.getTextStart().replace("<font color=\"red\">", "").replace("</font>", ""));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_fragment_chat, container, false);
        groupListView = (ExpandableListView) root.findViewById(R.id.expandableListView);
        notificationUnreadView = (TextView) root.findViewById(R.id.notification_unreadnum);
        privateMessageRoot = (RelativeLayout) root.findViewById(R.id.private_message_root);
        privateUnReadView = (TextView) root.findViewById(R.id.private_message_unRead);
        notifyLastMessageView = (TextView) root.findViewById(R.id.notify_last_message);
        privateLastMessageView = (TextView) root.findViewById(R.id.private_last_message);
        root.findViewById(R.id.private_message_root).setOnClickListener((view) -> openPrivateChat());
        root.findViewById(R.id.notification).setOnClickListener((view) -> openNotification());
        context = getContext();
        initAdapter();
        root.setOnClickListener(null);
        groupListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("<onScroll> ", "firstVisibleItem : " + firstVisibleItem +
                        "visibleItemCount : " + visibleItemCount +
                        "totalItemCount : " + totalItemCount);
            }
        });

        unreadBadgeView = ChatApiManager.getInstance().getUnreadBadgeView();
        ChatApiManager.getInstance().setMessageBtnClickListener(this);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageDispatcher.getInstance().removeMessageListener(this);
        MessageDispatcher.getInstance().removeStatusListener(this);
    }

    @Override
    public void onMessageBtnClick() {
        List<ThreadModel> models = MessageDao.getGroupThreads();
        List<ThreadModel> privateModels = MessageDao.getPrivateThreads();
        if (models != null && models.size() > 0) {
            for (ThreadModel model : models) {
                MessageDao.markThreadRead(model.getId());
            }
        }
        if (privateModels != null && privateModels.size() > 0) {
            for (ThreadModel model : privateModels) {
                MessageDao.markThreadRead(model.getId());
            }
        }
        loadThreads();
        refreshUnreadCount();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadThreads();
        loadNotifyUnread();
        refreshUnreadCount();
        MessageDispatcher.getInstance().addMessageListener(this);
        MessageDispatcher.getInstance().addStatusListener(this);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        logPageEnd("ChatGroupMessageFragment");
    }
}
