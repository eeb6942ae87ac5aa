/*
 * Abstract base for a chat screen that subclasses finish by supplying the layout, chat type and
 * message-row factory. onCreateView wires the message list, input menu and gift container, then
 * loadThread fetches the thread asynchronously. When the thread arrives, the fragment registers
 * with MessageDispatcher, runs the subclass hooks and pages history from MessageDao on a
 * background thread, adding time headers. Live messages reach addMessage, which updates a row
 * already known by model id or appends a new one. Gift giving and private-message unlocking share
 * the SelectedGift, giftCount, donateType and targetUser fields, which the unlock dialogs set
 * before calling donateGift.
 */
package com.melvabex.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtatec.assistant.CompressListener;
import com.ixtatec.assistant.ImageCompressor;
import com.ixtatec.assistant.ImagePreviewLauncher;
import com.ixtatec.assistant.MessageActionListener;
import com.ixtatec.assistant.MessageAdapter;
import com.ixtatec.assistant.MessageClickListener;
import com.ixtatec.assistant.MessageDetailFactory;
import com.ixtatec.assistant.MessageDetailObserver;
import com.ixtatec.assistant.MessageHelper;
import com.ixtatec.assistant.ThreadMessageSink;
import com.melvabex.chat.ChatApi;
import com.melvabex.chat.ChatApiManager;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.GroupMemberBean;
import com.melvabex.chat.bean.PictureMsg;
import com.melvabex.chat.bean.PrivatePictureMsg;
import com.melvabex.chat.bean.PrivateTextMsg;
import com.melvabex.chat.bean.TextMsg;
import com.melvabex.chat.bean.TimeMsg;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.DonateGiftResponse;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.common.weigdt.chatview.ChatExtendMenu;
import com.melvabex.common.weigdt.chatview.ChatInputMenu;
import com.melvabex.common.GlobalApp;
import com.melvabex.gift.GiftActionListener;
import com.melvabex.gift.GiftFragment;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.thirdshare.ShareModule;
import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.ThreadType;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.defines.MessageRole;
import com.belradex.im.defines.MessageState;
import com.belradex.im.defines.MessageType;
import com.belradex.im.manager.ChatSessionManager;
import com.belradex.im.manager.ComponentHub;
import com.belradex.im.manager.MessageDispatcher;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
public abstract class BaseChatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ThreadMessageSink, MessageActionListener, MessageClickListener, GiftActionListener {
    /**
     * Five minutes, which is 300000 ms. addTimeHeader inserts a header only when a message is more
     * than this far past the last header's time, not past the previous message.
     */
    public static final long TIME_GAP_MILLIS = TimeUnit.MINUTES.toMillis(5);
    protected View rootView;
    public TextView titleView;
    public TextView backView;
    public RecyclerView recyclerView;
    protected MessageAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    protected String roomId;
    public ChatInputMenu inputMenu;
    public ChatExtendMenu extendMenu;
    public ThreadModel thread;
    protected ChatSessionManager chatManager;
    /**
     * The single list handed to adapter.setData. Older pages are inserted at index 0, and live and
     * gift messages are appended at the end.
     */
    protected List<MessageDetail> messages = new ArrayList<>();
    /**
     * Starts true so that the first refresh queries. loadMessages sets it false on an empty page
     * or a page shorter than 15 rows, and after that onRefresh only stops the spinner.
     */
    protected boolean hasMore = true;
    /**
     * Time of the last header emitted. At 0, any millisecond timestamp more than five minutes past
     * the epoch gets a header, so the first message of a run always gets one.
     */
    protected long lastTimeStamp = 0L;
    /**
     * Zero-based page number for MessageDao.queryMessages. It is post-incremented on each query,
     * so successive loads ask for pages 0, 1, 2 and so on.
     */
    protected int pageIndex = 0;
    /**
     * Holds every detail created by loadMessages or addMessage, not only failed ones, keyed by
     * model id. addMessage checks it to decide between updating a row's state and appending a new
     * row.
     */
    protected HashMap<Long, MessageDetail> failedMessages = new HashMap<>();
    /**
     * Only the first completed page installs the auto-scroll layout listener; later pages from
     * pull-to-refresh keep the current position.
     */
    private boolean firstLoad = true;
    public FrameLayout giftContainer;
    protected GiftFragment giftFragment;
    /**
     * SelectedGift, giftCount, targetUser and donateType form the input of donateGift. The unlock
     * dialogs fill them just before the call. donateGift handles donateType 3 (gift message), 4
     * (text unlock) and 5 (picture unlock); other values take only the account refresh and the
     * analytics event.
     */
    protected GiftInfo SelectedGift;
    protected int giftCount;
    protected User targetUser;
    protected int donateType;
    protected int giftFlag;
    protected boolean privateMode = false;//私聊模式
    /**
     * Passed as the last argument of rewardGift in donateGift.
     */
    protected boolean privateFlag = false;

    /**
     * Set by showUnlockTextDialog and read back in donateGift when donateType is 4.
     */
    private PrivateTextMsg pendingTextMsg;//私聊文本框用来保存未解锁的消息实体

    /**
     * Set by showUnlockPictureDialog and read back in donateGift when donateType is 5.
     */
    private PrivatePictureMsg pendingPictureMsg;//同上

    private boolean userTouched = false;//用户是否触摸过recyclerView，触摸过就不再自动滚到底部。

    //用于保存需要被@的人
    private Map<String, MentionEntry> mentionMap = new HashMap<>();
    //需要@的用户ID集合，使用,分割
    private String mentionIds = null;
    //最近一次需要@的用户昵称文本
    private String mentionText = null;

    /**
     * 填充消息的用户ID，在新的消息模型里，每个消息都会有个userId
     * 发送的消息，userId就是自己
     * 接收的消息，userId就是对方的ID
     */
    private void fillUserId(MessageModel model) {
        // Only fills a missing userId. Sent messages get the session's current user. Received
        // messages get the thread's user only in single chats, so received messages in other
        // thread types keep a null userId. Each fill is saved with update().
        if (model.getUserId() == null) {
            if (MessageRole.Sender.getRole() == model.getMessageRole()) {
                model.setUserId(ChatSessionManager.getInstance().getSession().currentUser.getId());
                model.update();
            } else {
                if (ThreadType.SINGLE_CHAT == model.getThreadModel().getThreadType()) {
                    model.setUserId(model.getThreadModel().getUser().getId());
                    model.update();
                }
            }
        }
    }

    /**
     * 从输入内容中筛选出需要被@的用户ID。
     *
     * @param text
     */
    private void onTextChanged(String text) {

        // Called from onSendClick just before sendText, which reads mentionIds. For each
        // mentionMap key, such as "@Ann ", that still appears in the text, the entry's ids are
        // appended with a trailing comma. If none match, the result is the empty string, not null.
        // Entries are never removed here, so a mention deleted from the text simply stops
        // matching.
        StringBuilder user_ids = new StringBuilder();
        for (String mention : mentionMap.keySet()) {
            if (text.contains(mention)) {
                user_ids.append(mentionMap.get(mention).userIds + ",");
            }
        }
        mentionIds = user_ids.toString();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadMessages() {
        // Loads one page. Rows and headers are built into the task's own details list off the main
        // thread, and only onPostExecute touches messages and the views.
        new AsyncTask<String, Void, String>() {
            private final List<MessageDetail> details = new ArrayList<>();

            @Override
            protected String doInBackground(String... strings) {
                // Same monitor as the synchronized addMessage, so a live message cannot change
                // lastTimeStamp or failedMessages while this page swaps and restores them.
                synchronized (BaseChatFragment.this) {
                // lastTimeStamp is shared with addMessage. It is saved here, reset to 0 so this
                // page gets its own headers from its first message, and at the end set to the later
                // of the saved value and this page's last header, so later live messages still
                // compare against the newest message shown.
                long lastTimeStampTemp = lastTimeStamp;
                // pageIndex is advanced even when the page comes back empty. It runs on the
                // background thread, as do the writes to hasMore and failedMessages; the page goes
                // into messages, which the list reads, on the main thread.
                List<MessageModel> messageModels = MessageDao.queryMessages(chatManager.getCurrentThread().getId(), pageIndex++);
                // On an empty page lastTimeStamp is untouched, because the max below compares the
                // saved value with itself.
                if (messageModels == null || messageModels.size() == 0) {
                    hasMore = false;
                } else {

                    lastTimeStamp = 0;
                    // Headers are computed over the reversed list, and that same order is what
                    // gets prepended to messages, so the rows display in this order.
                    Collections.reverse(messageModels);

                    for (MessageModel messageModel : messageModels) {
                        addTimeHeader(messageModel.getTimeStamp(), details);
                        // A row still marked Sending when read from the database is shown as
                        // failed. The state is set on the model before createDetail reads it.
                        if (messageModel.getMessageState() == MessageState.Sending.getState()) {
                            //正在发送的标记为发送失败
                            messageModel.setMessageState(MessageState.SendFail.getState());
                        }
                        fillUserId(messageModel);
                        MessageDetail detail = createDetail(messageModel);
                        // A null detail, for a type the subclass does not display, is left out of
                        // the list and out of failedMessages.
                        if (detail != null) {
                            details.add(detail);
                            // Keyed by model id so that a later addMessage for the same id (a
                            // resend, or a message that arrived while this page loaded) updates
                            // this row in place instead of appending a copy.
                            failedMessages.put(messageModel.getId(), detail);
                        }
                    }
                    // Fifteen is treated as the page size. A page of 15 rows keeps hasMore true
                    // and a page of 14 sets it false, so when the last page holds exactly 15 rows,
                    // one more refresh returns empty before paging stops.
                    hasMore = messageModels.size() == 15;
                }
                lastTimeStamp = Math.max(lastTimeStamp, lastTimeStampTemp);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Inserting at index 0 places the older page above the rows already shown.
                messages.addAll(0, details);
                adapter.setData(messages);
                if (firstLoad) {
                    firstLoad = false;
                    // On each layout pass, for example as image rows size themselves, the list
                    // scrolls to the bottom again. The listener removes itself at the first layout
                    // pass after the user has touched the list.
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            recyclerView.smoothScrollToPosition(messages.size());
                            if (userTouched) {
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
                    recyclerView.smoothScrollToPosition(messages.size());
                }
                // Ends the pull-to-refresh spinner whether or not the page had rows.
                swipeRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    @Override
    public void onVisible() {

        // Runs a synchronous query of page 0 on the calling thread. If the thread has no stored
        // messages, the shown list is cleared so that it matches the database.
        if (chatManager != null && chatManager.getCurrentThread() != null) {
            //数据库中没有消息时清空列表
            List<MessageModel> messageModels = MessageDao.queryMessages(chatManager.getCurrentThread().getId(), 0);
            if (messageModels == null || messageModels.size() == 0) {
                messages.clear();
                adapter.setData(messages);
            }
            inputMenu.hideKeyboard();
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Builds the row for a stored message. loadMessages calls it on its background thread and
     * addMessage calls it for live messages. Returning null makes both callers skip the message.
     */
    public abstract MessageDetail createDetail(MessageModel messageModel);

    /**
     * Called only from addMessage, after a new live row has been appended to messages.
     */
    public abstract void bindDetail(MessageDetail detail);

    /**
     * The layout must contain tv_back, tv_title, chat_swipe_refresh_layout, rv_chat_content,
     * input_menu, extend_menu and fl_gift_container, because onCreateView looks them all up.
     */
    public abstract int getLayoutId();

    /**
     * Called from onCreateView after setupInputMenu and before loadThread.
     */
    public abstract void initListeners();

    /**
     * Used for inputMenu.init, the thread loader and the gift panel arguments. PRIVATE_CHAT also
     * disables the @ member picker.
     */
    public abstract int getChatType();

    public abstract boolean isGroupChat();

    /**
     * Called after onThreadLoaded and before the first loadMessages.
     */
    public abstract void initMessageList();

    /**
     * Checked after the views are looked up but before the adapter is created. When it returns
     * false, the activity is finished and onCreateView returns early.
     */
    public abstract boolean isValidRoom();

    /**
     * Called once the thread is set on chatManager and this fragment is registered for live
     * messages.
     */
    public abstract void onThreadLoaded();

    /**
     * Called from onCreateView after the send and @ listeners are set.
     */
    public abstract void setupInputMenu();


    /**
     * Worked example: a header at 10:00 followed by messages at 10:04 and 10:08. The 10:04 message
     * gets no header (4 min), but the 10:08 one does, because 8 minutes have passed since the
     * 10:00 header even though only 4 have passed since the previous message. It writes
     * lastTimeStamp, so callers hold the fragment monitor.
     */
    protected void addTimeHeader(long timeStamp, List<MessageDetail> messages) {

        //若两条消息间隔大于 TIME_GAP_MILLIS，加一条时间提示消息
        if (timeStamp - lastTimeStamp > TIME_GAP_MILLIS) {
            lastTimeStamp = timeStamp;
            TimeMsg header = new TimeMsg(null, DateUtils.formatSmartTime(timeStamp));
            messages.add(header);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with no parent.
        rootView = inflater.inflate(getLayoutId(), null);
        backView = rootView.findViewById(R.id.tv_back);
        backView.setOnClickListener(view -> {
            onBackClick();
        });
        titleView = rootView.findViewById(R.id.tv_title);
        swipeRefreshLayout = rootView.findViewById(R.id.chat_swipe_refresh_layout);
        recyclerView = rootView.findViewById(R.id.rv_chat_content);
        inputMenu = rootView.findViewById(R.id.input_menu);
        extendMenu = rootView.findViewById(R.id.extend_menu);
        giftContainer = rootView.findViewById(R.id.fl_gift_container);

        // Returning early leaves adapter and chatManager unset while the activity finishes.
        if (!isValidRoom()) {
            getActivity().finish();
            return rootView;
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.chat_factory_57d1b3);
        adapter = new MessageAdapter(this);
        // With no item animator, rows redrawn by setData or notifyDataSetChanged change in place
        // without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Returns false so the list still scrolls. The first touch sets userTouched, which stops
        // the first-load auto-scroll.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            inputMenu.hideExtendMenuContainer();
            inputMenu.hideKeyboard();
            userTouched = true;
            return false;
        });

        inputMenu.init(getActivity(), getChatType());

        inputMenu.setChatInputMenuListener(new ChatInputMenu.InputMenuListener() {
            @Override
            public void onAtClick() {
                // The member picker opens with request code 4, which onActivityResult handles by
                // adding the chosen member as a mention.
                if (getChatType() != ThreadType.PRIVATE_CHAT) {
                    Intent intent = new Intent(GlobalApp.CONTEXT, ChannelMembersActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("pageName", BaseChatFragment.this.getClass().getSimpleName());
                    startActivityForResult(intent, 4);
                }
            }

            @Override
            public void onSendClick(String text) {
                // Mentions are resolved before sendText, since sendText sends the current
                // mentionIds.
                if (TextUtils.isEmpty(text)) {
                    CustomToast.showText("请输入内容");
                } else {
                    onTextChanged(text);
                    sendText(text);
                }
            }
        });

        // setupInputMenu and initListeners run before the thread exists, so they must not rely on
        // thread or chatManager.
        setupInputMenu();
        initListeners();
        loadThread();
        return rootView;
    }

    public void loadThread() {
        chatManager = ChatSessionManager.getInstance();
        // The input stays hidden until the thread arrives, so sending cannot start before
        // chatManager has a current thread. On a load error it stays hidden.
        inputMenu.setVisibility(View.GONE);
        addDisposable(ComponentHub.getInstance().threadLoader.loadThreadOfType(roomId, getChatType()).subscribe(new Consumer<ThreadModel>() {
            @Override
            public void accept(ThreadModel model) {
                // The current thread is set first because addMessage filters incoming messages by
                // chatManager.getCurrentThread(). The fragment registers as a listener before
                // loadMessages, so messages that arrive during the first page are not lost; their
                // ids are merged through failedMessages.
                thread = model;
                chatManager.setThread(thread);
                MessageDao.ensureThread(chatManager.getCurrentThread());
                MessageDispatcher.getInstance().addMessageListener(BaseChatFragment.this);
                onThreadLoaded();
                initMessageList();
                loadMessages();
                inputMenu.setVisibility(View.VISIBLE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only a toast is shown; nothing retries the load.
                CustomToast.showText("好像出了点问题，请稍后重试");
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatManager != null) {
            // Replaces the session's current thread with an empty ThreadModel, not null, then
            // unregisters from MessageDispatcher.
            chatManager.setThread(new ThreadModel());
        }
        MessageDispatcher.getInstance().removeMessageListener(this);
    }

    /**
     * Builds the gallery from every picture row in adapter order. A private picture that is still
     * locked is included only if this user sent it. The start index is the first URL equal to the
     * tapped one, and it stays 0 when there is no match. Example: rows [A, locked B from another
     * user, C] with C tapped give urls [A, C] and index 1.
     */
    protected void showPicturePreview(PictureMsg pictureMsg) {

        List<String> urls = new ArrayList<>();
        for (Object obj : adapter.getItems()) {
            if (obj instanceof PictureMsg) {
                //未解锁的私有图片只显示自己发送的
                if (obj instanceof PrivatePictureMsg) {
                    PrivatePictureMsg tempMsg = (PrivatePictureMsg) obj;

                    if (tempMsg.isPrivate == true) {
                        if (tempMsg.messageModel.getMessageRole() == MessageRole.Sender.getRole()) {
                            urls.add(((PictureMsg) obj).imgUrl);
                        }
                    } else {
                        urls.add(((PictureMsg) obj).imgUrl);
                    }
                } else {
                    urls.add(((PictureMsg) obj).imgUrl);
                }
            }
        }
        int index = 0;
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).equals(pictureMsg.imgUrl)) {
                index = i;
                break;
            }
        }
        ImagePreviewLauncher.launch(getActivity(), urls, index);
    }

    protected void sendText(String text) {
        // mentionIds may be null if no mention was ever made, empty if none are left in the text,
        // or a list such as "7,9," with a trailing comma.
        chatManager.getSender().sendText(chatManager.getCurrentThread(), text, mentionIds).subscribe(new MessageDetailObserver());
    }



    protected void sendImageFile(File file) {
        chatManager.getSender().sendImage(ChatSessionManager.getInstance().getCurrentThread(), file).subscribe(new MessageDetailObserver());
    }

    public void onBackClick() {

        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // With no more history, the spinner stays for 2 seconds and then stops without querying.
        if (!hasMore) {
            //没有更多消息时延迟结束刷新
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 2000);
        } else {
            loadMessages();
        }
    }

    @Override
    public void onAvatarClick(MessageDetail detail, View view) {
        // Tapping an avatar adds that message's author as a mention in the input box.
        onMessageReply(detail);
    }

    @Override
    public void onContentClick(MessageDetail detail, View view) {
    }

    @Override
    public void onStatusClick(MessageDetail detail, View view) {

        // Only private text and picture rows react; each opens its matching unlock dialog.
        if (detail instanceof PrivateTextMsg || detail instanceof PrivatePictureMsg) {
            if (detail instanceof PrivateTextMsg) {
                showUnlockTextDialog(detail);
            } else if (detail instanceof PrivatePictureMsg) {
                showUnlockPictureDialog(detail);
            }
        }
    }

    @Override
    public void onContentLongClick(MessageDetail detail, View view) {
    }

    /**
     * The GiftFragment is created and attached once and then reused. Each later call only shows
     * the container, refreshes balances and hides the keyboard and extend menu.
     */
    protected void showGiftPanel() {
        if (giftFragment == null) {
            giftFragment = new GiftFragment(this, inputMenu);
            Bundle bundle = new Bundle();
            bundle.putInt("chat_type", getChatType());
            if (!TextUtils.isEmpty(roomId)) {
                bundle.putString("roomId", roomId);
            }
            giftFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.fl_gift_container, giftFragment).commitAllowingStateLoss();
        }
        giftContainer.setVisibility(View.VISIBLE);
        giftFragment.refreshBalances();
        inputMenu.hideExtendMenuContainer();
        inputMenu.hideKeyboard();
    }

    @Override
    public void onSelectMemberClick(GiftInfo giftInfo, int giftCount) {

    }

    @Override
    public void onDonateGiftClick(GiftInfo giftInfo, int giftCount) {

    }

    /**
     * Reads the shared gift fields at call time. On a response with a nonzero rc, the server
     * message is shown and nothing else changes. On success, the account is refreshed, donateType
     * picks the local update, and the analytics event is logged for every donateType.
     */
    protected void donateGift() {
        giftContainer.setVisibility(View.GONE);
        showLoadingDialog();
        ChatApiManager.getInstance().getApi().rewardGift(SelectedGift.giftId, giftCount,
                targetUser == null ? "" : targetUser.getEntityID(), donateType, roomId, giftCount, "", 0, 0, privateFlag).subscribe(new BaseResultObserver<DonateGiftResponse>() {
            @Override
            public void onResult(BaseResult<DonateGiftResponse> response) {
                dismissLoadingDialog();
                if (response != null) {
                    if (response.getRc() != 0) {
                        CustomToast.showText(response.getMsg());
                    } else {
                        AccountModule.getInstance().changeAccount();

                        // The unlock is saved on the model and mirrored in the row's isPrivate
                        // flag, and a full redraw shows the unlocked content.
                        if (donateType == 5)//购买私聊图片
                        {
                            //修改原消息的状态
                            PrivatePictureMsg msg = pendingPictureMsg;

                            msg.messageModel.setExtensionElement("IsPrivate", false);
                            msg.messageModel.update();

                            msg.isPrivate = false;
                            adapter.notifyDataSetChanged();
                        } else if (donateType == 4)//购买私聊文字
                        {
                            //修改原消息的状态
                            PrivateTextMsg msg = pendingTextMsg;

                            msg.messageModel.setExtensionElement("IsPrivate", false);
                            msg.messageModel.update();

                            msg.isPrivate = false;
                            adapter.notifyDataSetChanged();
                        } else if (donateType == 3)//赠送礼物
                        {
                            // Builds a local GIFT message marked SendSuccess and appends it
                            // straight to messages. Because it bypasses addMessage, it gets no
                            // time header and no failedMessages entry.
                            MessageModel model = new MessageModel();
                            MessageDao.insertMessage(model);
                            model.setType(MessageType.GIFT.getType());
                            model.setMessageRole(MessageRole.Sender.getRole());
                            model.setIsRead(true);
                            model.setTimeStamp(System.currentTimeMillis());
                            model.setEntityID(UUID.randomUUID().toString());
                            model.setMessageState(MessageState.SendSuccess.getState());
                            model.setExtensionElement("Desc", "你打赏了" + thread.getUser(roomId).getNickName() + "礼物");
                            model.setExtensionElement("GiftId", SelectedGift.giftId);
                            model.setExtensionElement("GiftCount", giftCount);
                            model.setExtensionElement("TargetJid", targetUser.getEntityID());
                            model.setExtensionElement("GiftType", donateType);
                            model.setUserId(thread.getUser(roomId).getId());
                            thread.addUser(thread.getUser(roomId));
                            thread.addMessage(model);

                            //更新总数据
                            messages.add(MessageDetailFactory.createDisplayDetail(model, ChatSessionManager.getInstance().getSession().currentUser, thread.getUser(roomId)));
                            adapter.setData(messages);
                        }

                        //埋点
                        Map<String, Object> giftInput = new HashMap<>();
                        giftInput.put("pageName", GiftFragment.class.getSimpleName());
                        giftInput.put("goodsId", SelectedGift.giftId);
                        giftInput.put("input", SelectedGift.score == 0 ? SelectedGift.diamond * giftCount + "钻石" : SelectedGift.score * giftCount + "积分");
                        giftInput.put("output", SelectedGift.desc + " *" + giftCount);
                        ShareModule.getInstance().logEvent("Action_donate_gift_success", giftInput);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                dismissLoadingDialog();
                // donateType 1 or 2 shows the gift failure text; any other type, including 3,
                // shows the unlock failure text.
                if (donateType == 2 || donateType == 1) {
                    CustomToast.showText("赠送礼物失败...");
                } else {
                    CustomToast.showText("解锁消息失败...");
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // The subscription is handed to BaseFragment through addDisposable, like the
                // thread load.
                addDisposable(disposable);
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    public void showUnlockTextDialog(MessageDetail detail) {
        // The cached gift list supplies only the gift's display name for the dialog text. If no
        // cached gift has the message's giftId, no dialog is shown. Confirming sets the shared
        // gift fields from the message itself, with donateType 4 and the message's author as
        // target, and calls donateGift.
        if (detail instanceof PrivateTextMsg) {
            pendingTextMsg = (PrivateTextMsg) detail;

            //根据giftID从记录中获取到GiftInfo
            GiftInfo giftInfo = null;
            List<GiftInfo> giftList = AppPreferences.getGiftList();
            for (GiftInfo temp : giftList) {
                if (temp.giftId.equals(pendingTextMsg.giftId)) {
                    giftInfo = temp;
                    break;
                }
            }
            if (giftInfo != null) {
                View tipsDialogView = View.inflate(getActivity(), R.layout.common_unlock_private_message_dialog, null);
                Dialog tipsDialog = DialogUtils.showDialog(tipsDialogView, getActivity());

                TextView tvUnlockMsg = tipsDialogView.findViewById(R.id.tv_unlock_title);

                tvUnlockMsg.setText(getString(R.string.chat_cost_gift_unlock, pendingTextMsg.giftCount, giftInfo.getGiftName()));
                tipsDialogView.findViewById(R.id.tv_cancel).setOnClickListener((View v) -> {
                    tipsDialog.dismiss();
                });
                tipsDialogView.findViewById(R.id.tv_sure).setOnClickListener((View v) -> {
                    showLoadingDialog();

                    SelectedGift = pendingTextMsg.giftInfo;
                    giftCount = pendingTextMsg.giftCount;
                    donateType = 4;
                    targetUser = pendingTextMsg.messageModel.getUser();
                    giftFlag = 1;
                    donateGift();
                    tipsDialog.dismiss();
                });
                tipsDialog.show();
            }
        }
    }

    /**
     * 显示解锁PrivatePictureMsg消息的对话框
     *
     * @param detail 必须是PrivatePictureMsg
     */
    @SuppressLint("StringFormatInvalid")
    public void showUnlockPictureDialog(MessageDetail detail) {
        // Mirrors showUnlockTextDialog, but stores pendingPictureMsg and uses donateType 5.
        if (detail instanceof PrivatePictureMsg) {
            pendingPictureMsg = (PrivatePictureMsg) detail;

            //根据giftID从记录中获取到GiftInfo
            GiftInfo giftInfo = null;
            List<GiftInfo> giftList = AppPreferences.getGiftList();
            for (GiftInfo temp : giftList) {
                if (temp.giftId.equals(pendingPictureMsg.giftId)) {
                    giftInfo = temp;
                    break;
                }
            }
            if (giftInfo != null) {
                View tipsDialogView = View.inflate(getActivity(), R.layout.common_unlock_private_message_dialog, null);
                Dialog tipsDialog = DialogUtils.showDialog(tipsDialogView, getActivity());

                TextView tvUnlockMsg = tipsDialogView.findViewById(R.id.tv_unlock_title);
                tvUnlockMsg.setText(getString(R.string.chat_cost_gift_unlock, pendingPictureMsg.giftCount, giftInfo.getGiftName()));

                tipsDialogView.findViewById(R.id.tv_cancel).setOnClickListener((View v) -> {
                    tipsDialog.dismiss();
                });
                tipsDialogView.findViewById(R.id.tv_sure).setOnClickListener((View v) -> {
                    showLoadingDialog();

                    SelectedGift = pendingPictureMsg.giftInfo;
                    giftCount = pendingPictureMsg.giftCount;
                    donateType = 5;
                    targetUser = pendingPictureMsg.messageModel.getUser();
                    giftFlag = 1;
                    donateGift();
                    tipsDialog.dismiss();
                });
                tipsDialog.show();
            }
        }
    }

    @Override
    public void onMessageReply(MessageDetail detail) {
        // The map entry holds this user's id alone; onTextChanged joins the entries whose text is
        // still in the input, so avatar clicks on A then B give "A,B,".
        mentionIds = detail.messageModel.getUser().getEntityID();
        mentionText = "@" + detail.messageModel.getUser().getNickName() + " ";
        // Keyed by the mention text, so mentioning the same nickname twice replaces the earlier
        // entry rather than adding one.
        mentionMap.put(mentionText, new MentionEntry(mentionIds, mentionText));
        String inputText = inputMenu.getPrimaryMenu().getEditText().getText().toString();
        // The appended text equals mentionText, so onTextChanged will find it when sending. If the
        // text is already present, nothing is appended again.
        if (!inputText.contains(mentionText)) {
            inputMenu.getPrimaryMenu().getEditText().requestFocus();
            inputMenu.getPrimaryMenu().getEditText().append("@" + detail.messageModel.getUser().getNickName() + " ");
            inputMenu.getPrimaryMenu().getEditText().setSelection(inputMenu.getPrimaryMenu().getEditText().getText().length());
            inputMenu.getPrimaryMenu().getEditText().setCursorVisible(true);
        }
    }

    @Override
    public void onMessageDelete(MessageDetail detail) {
        // Removes the row from the displayed list only; this method makes no database call.
        messages.remove(detail);
        adapter.setData(messages);
    }

    @Override
    public void onMessageBlock(MessageDetail detail) {
    }

    @Override
    public void onMessageReport(MessageDetail detail) {
    }

    @Override
    public void onMessageMute(MessageDetail detail) {
    }

    @Override
    public void onMessageRead(MessageDetail detail) {//重发文字或图片消息

        // Resends through a sender call chosen by row type. The private variants re-attach
        // IsPrivate, GiftId and GiftCount, and for text also the Text, as extras. Picture resends
        // rebuild the File from the row's imgUrl.
        if (detail instanceof TextMsg) {
            chatManager.getSender().resendMessage(chatManager.getCurrentThread(), detail.messageModel).subscribe(new MessageDetailObserver());
        } else if (detail instanceof PictureMsg) {//重发带有图片的消息
            chatManager.getSender().sendFile(chatManager.getCurrentThread(), detail.messageModel, new File(((PictureMsg) detail).imgUrl)).subscribe(new MessageDetailObserver());
        } else if (detail instanceof PrivateTextMsg)//重发私聊文字消息
        {
            Map<String, Object> paramAttr = new HashMap<>();
            paramAttr.put("IsPrivate", true);
            paramAttr.put("GiftId", ((PrivateTextMsg) detail).giftId);
            paramAttr.put("GiftCount", ((PrivateTextMsg) detail).giftCount);
            paramAttr.put("Text", ((PrivateTextMsg) detail).text);
            chatManager.getSender().sendWithExtras(chatManager.getCurrentThread(), detail.messageModel, paramAttr).subscribe(new MessageDetailObserver());
        } else if (detail instanceof PrivatePictureMsg)//重发私聊图片消息
        {
            Map<String, Object> paramAttr = new HashMap<>();
            paramAttr.put("IsPrivate", true);
            paramAttr.put("GiftId", ((PrivatePictureMsg) detail).giftId);
            paramAttr.put("GiftCount", ((PrivatePictureMsg) detail).giftCount);

            chatManager.getSender().sendFileWithExtras(chatManager.getCurrentThread(), detail.messageModel, new File(((PrivatePictureMsg) detail).imgUrl), paramAttr).subscribe(new MessageDetailObserver());
        }
    }

    @Override
    public void onResendClick(MessageDetail detail, View view) {

        // getUid must be a decimal integer string when it is not empty, since Integer.parseInt
        // throws NumberFormatException otherwise.
        if (TextUtils.isEmpty(detail.getUid())) {
            CustomToast.showText("当前没有拿到用户信息");
        } else {
            AccountModule.getInstance().launcherPersonPage(Integer.parseInt(detail.getUid()));
        }
    }

    @Override
    public synchronized void addMessage(ThreadModel threadModel, MessageDetail messageDetail) {
        // Messages for any other thread are ignored. TextUtils.equals also matches when both
        // entity ids are null.
        if (TextUtils.equals(chatManager.getCurrentThread().getEntityID(), threadModel.getEntityID())) {
            //消息列表中存在之前失败的消息，且 ID相同，就更新消息状态。
            if (failedMessages.containsKey(messageDetail.getModelId())) {
                // For a known id, only the state is copied onto the existing row, for example
                // Sending to SendSuccess, and the list is redrawn without adding a row.
                MessageDetail failedDetail = failedMessages.get(messageDetail.getModelId());
                failedDetail.messageModel.setMessageState(messageDetail.messageModel.getMessageState());
                adapter.notifyDataSetChanged();
            } else {
                // For a new id, a header is added if needed, the row is appended and bound, its id
                // is recorded so later updates find it, and the list scrolls to the end.
                MessageDetail newDetail = createDetail(messageDetail.messageModel);
                if (newDetail == null) {
                    return;
                }
                addTimeHeader(messageDetail.messageModel.getTimeStamp(), messages);
                messages.add(newDetail);
                bindDetail(newDetail);
                failedMessages.put(messageDetail.messageModel.getId(), newDetail);
                adapter.setData(messages);
                recyclerView.smoothScrollToPosition(adapter.getMessageCount());
            }
            // Read marking runs for both the update and append paths, and only when the message
            // has a body.
            if (messageDetail.messageModel.getBody() != null) {
                MessageHelper.markMessagesRead(messageDetail.messageModel.getBody());
            }
        }
    }

    protected void openPrivateSendPage() {

        // Opens SendPrivateMessageActivity for a private text message with an empty path.
        SendPrivateMessageActivity.start(this, 1, 1, "");
    }

    protected void sendPrivateImage(File file) {

        // Opens SendPrivateMessageActivity with the compressed image's absolute path; the two
        // numeric arguments differ from those used by openPrivateSendPage.
        SendPrivateMessageActivity.start(this, 2, 2, file.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Gallery pick. The chosen file goes through ImageCompressor, and CompressCallback
            // sends the result.
            if (requestCode == ActivityUtils.REQUEST_GALLERY) {
                if (resultCode != Activity.RESULT_CANCELED) {
                    // ActivityUtils.getPath resolves the content Uri to a file path. Any exception
                    // here, including a null path rejected by the File constructor, ends in the
                    // toast and nothing is sent.
                    Uri uri = data.getData();
                    File file = null;
                    try {
                        file = new File(ActivityUtils.getPath(getActivity(), uri));
                        ImageCompressor.with(getActivity()).setSource(file).setMaxCount(1).setCallback(new CompressCallback()).start();
                    } catch (Exception e) {
                        CustomToast.showText("图片读取失败，请重试");
                    }
                }
            } else if (requestCode == ActivityUtils.REQUEST_CAMERA) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    ActivityUtils.openCamera(getActivity());
                } else {
                    // The camera result reads the shared ActivityUtils.photoUri rather than the
                    // returned intent data.
                    Uri uri = ActivityUtils.photoUri;
                    File file = null;
                    try {
                        file = new File(ActivityUtils.getPath(getActivity(), uri));
                        ImageCompressor.with(getActivity()).setSource(file).setMaxCount(1).setCallback(new CompressCallback()).start();
                    } catch (Exception e) {
                        CustomToast.showText("图片读取失败，请重试");
                    }
                }
            } else if (requestCode == 4) {
                // Result of ChannelMembersActivity, which onAtClick starts with request code 4.
                // Like onMessageReply, the entry holds the single chosen member.
                GroupMemberBean.Member member = (GroupMemberBean.Member) data.getSerializableExtra("tag_member");
                // With no member in the result, the input and mentions are left unchanged.
                if (member != null) {
                    mentionIds = member.getUserId();
                    mentionText = "@" + member.getUserRoomNickname() + " ";
                    mentionMap.put(mentionText, new MentionEntry(mentionIds, mentionText));
                    String inputText = inputMenu.getPrimaryMenu().getEditText().getText().toString();
                    if (!inputText.contains(mentionText)) {
                        inputMenu.getPrimaryMenu().getEditText().requestFocus();
                        inputMenu.getPrimaryMenu().getEditText().append(member.getUserRoomNickname() + " ");
                        inputMenu.getPrimaryMenu().getEditText().setSelection(inputMenu.getPrimaryMenu().getEditText().getText().length());
                        inputMenu.getPrimaryMenu().getEditText().setCursorVisible(true);
                    }
                }
            }
        }
    }

    /**
     * The value type of mentionMap, pairing the ids to send with the mention text used as the map
     * key.
     */
    private static class MentionEntry {

        //使用","分割的userId
        public String userIds;
        //对应的nickName,包含@符号，结尾一个空格
        public String nickText;

        public MentionEntry(String userIdList, String mentionText) {
            this.userIds = userIdList;
            this.nickText = mentionText;
        }
    }

    /**
     * Receives the compressor's output for gallery and camera picks. onStart and onError do
     * nothing, so a failed compression sends nothing and shows no message.
     */
    public class CompressCallback implements CompressListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(File file) {

            //超过大小限制的图片不发送
            if (file.length() <= 1000000) {
                // In private mode the image goes to SendPrivateMessageActivity instead of being
                // sent directly.
                if (privateMode) {
                    sendPrivateImage(file);
                } else {
                    sendImageFile(file);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
        }
    }
}
