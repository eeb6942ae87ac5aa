/*
 * Shows the user's private chat threads in an expandable list split into a followed group and an
 * unfollowed group. Each load first rebuilds the list from locally stored threads and users, then
 * requests profile and busy-state data from the server for all thread IDs in pages of at most 15.
 * Every response saves the users, records their busy states and rebuilds the list again. The list
 * reloads when the fragment becomes visible and whenever the message dispatcher delivers a message
 * while it is active; tapping an entry opens a donation screen whose successful result is shown as
 * a toast.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.activity.ChatDonationActivity;
import com.melvabex.chat.bean.AttentionOwnBean;
import com.melvabex.chat.bean.BusyStateDict;
import com.melvabex.chat.bean.GroupData;
import com.melvabex.chat.bean.UserInforBean;
import com.melvabex.chat.bean.UserSortInfo;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DateUtils;
import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.defines.MessageBodyFormatter;
import com.belradex.im.manager.MessageDispatcher;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatPrivateMessageFragment
        extends BaseFragment
        implements ThreadMessageSink, AttentionListAdapter.OnAttentionClickListener {

    /**
     * Bound in onCreateView; buildThreadList expands its groups after every rebuild.
     */
    ExpandableListView groupListView;

    private Context context;

    /**
     * The same list instance handed to the adapter in initAdapter, so buildThreadList clears and
     * refills it in place.
     */
    private List<GroupData> groupDataList = new ArrayList<>();

    private FragmentActivity activity;

    /**
     * Reused across rebuilds: cleared at the start of buildThreadList and then set as the followed
     * group's thread list.
     */
    private List<AttentionOwnBean> followedBeans = new ArrayList<>();

    private List<AttentionOwnBean> unfollowedBeans = new ArrayList<>();

    /**
     * Busy state per user jid, filled from server responses and kept across loads, so a rebuild
     * from local data alone still shows the last known states.
     */
    private HashMap<String, BusyStateDict> busyStates = new HashMap<>();

    /**
     * Both group instances are reused; only their count and thread list change on each rebuild.
     */
    private GroupData followedGroup = new GroupData("我的关注");
    private GroupData unfollowedGroup = new GroupData("未关注的");

    private AttentionListAdapter adapter;


    /**
     * Copies a server profile into a local User, stores it, and attaches it to the stored thread
     * for the same jid when one exists.
     */
    private void saveUser(UserInforBean.UserInfo userInfo) {
        User user = new User();
        user.setEntityID(userInfo.getJid());
        user.setUserUid(String.valueOf(userInfo.getUid()));
        user.setHeaderIcon(userInfo.getUserAvatar());
        user.setNickName(userInfo.getNickname());
        user.setIsBigV(userInfo.getIsBigV());
        user.setFollow(userInfo.getIsFocused());
        user.setMultiFollow(userInfo.isMutualFocused());
        MessageDao.saveUser(user);
        ThreadModel threadModel = MessageDao.getThreadByEntityId(user.getEntityID());
        if (threadModel != null) {
            threadModel.addUser(user);
        }

    }

    /**
     * Rebuilds both groups from the threads in MessageDao, merging each thread's busy state,
     * stored user profile, unread count and latest message into one bean. Needs initAdapter to
     * have run, since it uses customerServiceBean and adapter.
     */
    private void buildThreadList(HashMap<String, BusyStateDict> busyStates) {
        followedBeans.clear();
        unfollowedBeans.clear();
        groupDataList.clear();
        int followedUnread = 0;
        int unfollowedUnread = 0;
        List<ThreadModel> threadModels = MessageDao.getPrivateThreads();
        for (ThreadModel threadModel : threadModels) {
            AttentionOwnBean bean = new AttentionOwnBean();

            threadModel.getThreadType();
            User user = MessageDao.getUser(threadModel.getEntityID());
            // Threads with no busy-state entry yet keep the bean's default busy fields.
            BusyStateDict busyStateDict = busyStates.get(threadModel.getEntityID());
            if (busyStateDict != null) {
                bean.onlineCount = busyStateDict.getOnlineCount();
                bean.busyStatus = busyStateDict.getBusyStatus();
                bean.busyDesc = busyStateDict.getBusyDesc();
            }
            if (user != null) {
                bean.bigVtag = user.getIsBigV();
                bean.nickname = user.getNickName();
                bean.threadId = threadModel.getEntityID();
                bean.isFoucs = user.isFollow();
                bean.portrait = user.getHeaderIcon();
                bean.mutualFocused = user.isMultiFollow();
            }
            // Set outside the user check so the thread ID is present even when no stored user
            // exists.
            bean.threadId = threadModel.getEntityID();
            bean.unReadCount = MessageDao.getUnreadCount(threadModel.getId());
            MessageModel messageModel = threadModel.getMessageModel();
            if (messageModel != null) {
                bean.lastmessage = MessageBodyFormatter.format(messageModel.getType(), messageModel.getBody());
                bean.time = DateUtils.formatSmartTime(threadModel.getTimeStamp());
                bean.threadmgsId = messageModel.getThreadId();
                bean.sendState = messageModel.getMessageState();

            }
            // Unread counts are summed per group: followed threads with 2 and 3 unread and an
            // unfollowed one with 1 give counts of 5 and 1.
            if (bean.isFoucs) {
                followedUnread += bean.unReadCount;
                followedBeans.add(bean);
            } else {
                unfollowedUnread += bean.unReadCount;
                unfollowedBeans.add(bean);
            }
        }

        followedGroup.count = followedUnread;
        // The customer-service entry always heads the followed group and is added after summing,
        // so its unread count is not included.
        followedBeans.add(0, customerServiceBean);
        followedGroup.threadList = followedBeans;
        // The followed group is always shown; the unfollowed group only when it has entries.
        groupDataList.add(followedGroup);

        if (!unfollowedBeans.isEmpty()) {
            unfollowedGroup.count = unfollowedUnread;
            unfollowedGroup.threadList = unfollowedBeans;
            groupDataList.add(unfollowedGroup);
        }
        adapter.expandAllGroups(groupListView);

    }

    /**
     * Requests profiles for one page of thread IDs; the subscription is registered with the
     * fragment's disposables through addDisposable.
     */
    private void fetchUserInfo(List<String> threadIds) {
        ChatApiManager.getInstance().getApi().getUserInfos(threadIds)
                .subscribe(new BaseResultObserver<UserInforBean>() {
                    @Override
                    public void onResult(BaseResult<UserInforBean> result) {
                        List<UserInforBean.UserInfo> userInforList = result.getData().getUserInfo();
                        if (userInforList != null) {
                            // Page success is logged once, on the first response with a non-null
                            // user list.
                            if (!initialized) {
                                initialized = true;
                                logPageSuccess("ChatPrivateMessageFragment", null);
                            }
                            // Each response adds to busyStates, so the rebuild also keeps states
                            // from earlier pages.
                            for (UserInforBean.UserInfo info : userInforList) {
                                busyStates.put(info.getJid(), info.getBusyStateDict());
                                saveUser(info);
                            }
                            buildThreadList(busyStates);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }

                });
    }

    /**
     * Must run after groupListView is bound; creates the customer-service entry that
     * buildThreadList places first in the followed group.
     */
    private void initAdapter() {
        customerServiceBean = new AttentionOwnBean();
        customerServiceBean.nickname = "GG客服";
        adapter = new AttentionListAdapter(getActivity(), groupDataList);
        adapter.setClickListener(this);
        groupListView.setAdapter(adapter);
    }

    private boolean initialized = false;

    private int pageSize = 15;

    private AttentionOwnBean customerServiceBean;


    /**
     * Shows local data at once, then fetches server data in pages of pageSize.
     */
    private void loadThreads() {
        buildThreadList(busyStates);
        List<String> threadIds = MessageHelper.getThreadIds();
        if (!threadIds.isEmpty()) {
            int totalSize = threadIds.size();
            if (totalSize <= pageSize) {
                fetchUserInfo(threadIds);
            } else {
                // With 40 IDs, pageNumber is 2: two passes each send the first 15 IDs and remove
                // them from the list, and the remaining 10 go in a final call.
                int pageNumber = threadIds.size() / pageSize;
                // the list shrinks while paging, so the page count is fixed beforehand
                for (int i = 0; i < pageNumber; i++) {
                    fetchUserInfo(threadIds.subList(0, pageSize));
                    threadIds.subList(0, pageSize).clear();
                }
                if (!threadIds.isEmpty()) {
                    fetchUserInfo(threadIds);
                }
            }
        }
    }

    /**
     * Registers for new messages; the listener is removed again in onStop.
     */
    @Override
    public void onVisible() {
        MessageDispatcher.getInstance().addMessageListener(this);
        loadThreads();
        logPageStart("ChatPrivateMessageFragment");
    }

    /**
     * Opens the donation screen for the tapped thread's jid; the result arrives in
     * onActivityResult.
     */
    @Override
    public void onAttentionClick(AttentionOwnBean bean) {
        Intent intent = new Intent(activity, ChatDonationActivity.class);
        intent.putExtra("donation_type", 2);
        intent.putExtra("jid_tag", bean.threadId);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void addMessage(ThreadModel threadModel, MessageDetail detail) {
        // Messages that arrive while inactive trigger no reload; the next onVisible rebuilds the
        // list.
        if (isActive()) {
            loadThreads();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sort text has its red font tags stripped before display, so <font
        // color="red">3</font> is shown as 3.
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // groupListView must be bound before initAdapter, which sets the adapter on it.
        View root = inflater.inflate(R.layout.chat_private_message, container, false);
        context = getContext();
        groupListView = (ExpandableListView) root.findViewById(R.id.expandableListView);
        initAdapter();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        busyStates = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        MessageDispatcher.getInstance().removeMessageListener(this);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        logPageEnd("ChatPrivateMessageFragment");
    }
}
