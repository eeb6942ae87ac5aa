/*
 * Drives a one-to-one chat screen on top of BaseChatFragment. It turns stored models into display
 * details, reacts to taps and long presses on each kind of message, and adds extra rows (a follow
 * prompt, diamond notes, a donation-ranking card) as details are bound. Tapping a diamond stores
 * it in pendingDiamondMsg and opens a claim screen, and onActivityResult later matches the
 * returned transaction id against that field, persists the new state and sends a diamond reply.
 * The mutualFocused flag comes from the arguments and is refreshed after a successful follow. It
 * gates picture sending and decides which extend-menu items initListeners disables.
 */
package com.melvabex.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.MessageDetailFactory;
import com.ixtatec.assistant.MessageDetailObserver;
import com.ixtatec.assistant.MessageMenu;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.Action;
import com.melvabex.chat.bean.ConcernMsg;
import com.melvabex.chat.bean.DiamondMsg;
import com.melvabex.chat.bean.DiamondNoteMsg;
import com.melvabex.chat.bean.DonationScoreMsg;
import com.melvabex.chat.bean.InviteMsg;
import com.melvabex.chat.bean.PictureMsg;
import com.melvabex.chat.bean.PrivateModMsg;
import com.melvabex.chat.bean.PrivatePictureMsg;
import com.melvabex.chat.bean.ShareMsg;
import com.melvabex.chat.bean.TextMsg;
import com.melvabex.chat.bean.UserSortInfo;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.DonateGiftResponse;
import com.melvabex.common.bean.FollowIsBean;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.ActivityUtils;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.common.weigdt.chatview.ChatExtendMenu;
import com.melvabex.service.account.AccountModule;
import com.belradex.dao.MessageDao;
import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadType;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.defines.MessageRole;
import com.belradex.im.manager.ChatSessionManager;
import com.belradex.im.manager.Constants;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class PrivateChatFragment extends BaseChatFragment {
    /**
     * Captured once when the fragment is created. When the partner's entity id equals it, the
     * follow prompt and the ranking request are both skipped.
     */
    public String currentEntityId = Constants.currentEntityId;
    /**
     * The last diamond message tapped. The request-code-1 branch of onActivityResult reads and
     * updates it, so a tap must set it before a claim result can be applied.
     */
    private DiamondMsg pendingDiamondMsg = null;
    /**
     * Read from the tag_show_diamond argument in isValidRoom. When it is false, setupInputMenu
     * makes extend item 3 invisible.
     */
    private boolean showDiamond = true;
    /**
     * Picture items 4 and 10 open the gallery only while this is true, and initListeners picks the
     * disabled items from it.
     */
    private boolean mutualFocused = false;
    /**
     * Time of the last claim-screen launch. Starting at -1 lets the first tap pass the 1000 ms
     * check in onContentClick.
     */
    private long lastReceiveClickTime = -1;
    /**
     * Set before the ranking request is made. loadMessages runs for every bound detail, so this
     * keeps the server request to at most once per fragment.
     */
    private boolean sortRequested = false;

    /**
     * Follows the partner when the prompt row is tapped; a null partner does nothing, and an
     * already followed partner only gets a toast. On success the user is marked followed, the
     * mutual flag from the response is stored on both the fragment and the user, and the user is
     * saved. initListeners then reruns on the UI thread so the extend menu matches the new mutual
     * state.
     */
    private void followUser(ConcernMsg msg) {
        User user = thread.getUser(roomId);
        thread.update();
        if (user != null) {
            if (user.isFollow()) {
                CustomToast.showText((CharSequence) "您已关注对方");
            } else {
                ApiHolder.getInstance().getApi().subscribeForum(Integer.parseInt(user.getUserUid()), 1)
                        .subscribe(new BaseResultObserver<FollowIsBean>() {
                            @Override
                            public void onResult(BaseResult<FollowIsBean> result) {
                                // A null or unsuccessful result leaves the user and mutualFocused
                                // unchanged.
                                if (result == null || !result.isSuccessful()) {
                                    CustomToast.showText((CharSequence) "关注失败");
                                    return;
                                }
                                user.setFollow(true);
                                CustomToast.showText((CharSequence) "关注成功");
                                // Without response data, mutualFocused keeps its earlier value.
                                if (result.getData() != null) {
                                    mutualFocused = result.getData().isMutualFocused();
                                    user.setMultiFollow(mutualFocused);
                                }
                                MessageDao.saveUser(user);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initListeners();
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                user.setFollow(false);
                                CustomToast.showText((CharSequence) "关注失败");
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                // Tracked through addDisposable like the fragment's other
                                // requests.
                                addDisposable(d);
                            }
                        });
            }
        }
    }

    private void enterInviteRoom(InviteMsg inviteMsg) {
        ChatCommonActivity.start(getActivity(), inviteMsg.roomId);
    }

    /**
     * Pays the gift attached to a locked message. Only an rc of 0 counts as success: the message
     * is marked not private, the IsPrivate extension is written and the model is persisted, then
     * the list is redrawn and the profile refreshed. A nonzero rc shows the server's own message,
     * while a null result or an error shows a failure toast.
     */
    private void unlockPrivateMessage(final PrivateModMsg privateModMsg) {
        com.melvabex.chat.ChatApiHolder.getInstance().getApiService().rewardGift(privateModMsg.commodityGiftId, privateModMsg.giftCount, roomId, 6, "", 1, privateModMsg.commodityId, 0, 0, false)
                .subscribe(new BaseResultObserver<DonateGiftResponse>() {
                    @Override
                    public void onResult(BaseResult<DonateGiftResponse> baseResult) {
                        onBackClick();
                        if (baseResult == null) {
                            CustomToast.showText((CharSequence) "解锁失败");
                        } else if (baseResult.getRc() != 0) {
                            CustomToast.showText((CharSequence) baseResult.getMsg());
                        } else {
                            privateModMsg.isPrivate = false;
                            privateModMsg.messageModel.setExtensionElement("IsPrivate", false);
                            privateModMsg.messageModel.update();
                            adapter.notifyDataSetChanged();
                            AccountModule.getInstance().updateProfile();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        onBackClick();
                        CustomToast.showText((CharSequence) "解锁失败...");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    /**
     * Shows the unlock confirmation for a locked message. The message's commodityGiftId must match
     * a gift in the stored gift list, and if none matches no dialog appears. Confirming dismisses
     * the dialog before the unlock request starts.
     */
    private void showUnlockDialog(MessageDetail detail) {
        if (detail instanceof PrivateModMsg) {
            final PrivateModMsg privateModMsg = (PrivateModMsg) detail;
            GiftInfo gift = null;
            for (GiftInfo giftInfo : AppPreferences.getGiftList()) {
                if (giftInfo.giftId.equals(privateModMsg.commodityGiftId)) {
                    gift = giftInfo;
                    break;
                }
            }
            if (gift == null) {
                return;
            }
            View contentView = View.inflate(GlobalApp.CONTEXT, R.layout.chat_unlock_private_message_dialog, null);
            final Dialog dialog = DialogUtils.showDialog(contentView, getActivity());
            ((TextView) contentView.findViewById(R.id.tv_unlock_title)).setText(privateModMsg.unlockDesc);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PrivateChatFragment.this.unlockPrivateMessage(privateModMsg);
                }
            });
            dialog.show();
        }
    }

    /**
     * Appends a note row for each bound diamond message not yet received, then scrolls to the last
     * row. The note wraps a new, unsaved MessageModel.
     */
    private void addDiamondNote(MessageDetail detail) {
        if (detail instanceof DiamondMsg) {
            DiamondMsg diamond = (DiamondMsg) detail;
            if (!diamond.hasReceive) {
                DiamondNoteMsg note = new DiamondNoteMsg(new MessageModel());
                messages.add(note);
                adapter.setData(messages);
                recyclerView.smoothScrollToPosition(adapter.getDataCount() - 1);
            }
        }
    }

    /**
     * Copies the received and timed-out flags from an incoming diamond onto each listed diamond
     * whose targetUserType is 1 and whose transactionId matches. Both flags are written into the
     * model's extension and persisted, so they survive a reload. Diamonds with any other
     * targetUserType are left alone.
     */
    private void updateDiamondState(MessageDetail detail) {
        if (detail instanceof DiamondMsg) {
            for (MessageDetail item : messages) {
                if (item instanceof DiamondMsg) {
                    DiamondMsg diamondMsg = (DiamondMsg) item;
                    if (diamondMsg.targetUserType == 1 && diamondMsg.transactionId.equals(((DiamondMsg) detail).transactionId)) {
                        diamondMsg.hasReceive = ((DiamondMsg) detail).hasReceive;
                        diamondMsg.timeOut = ((DiamondMsg) detail).timeOut;
                        diamondMsg.messageModel.setExtensionElement("ReceiveState", diamondMsg.hasReceive);
                        diamondMsg.messageModel.setExtensionElement("TimeOut", diamondMsg.timeOut);
                        diamondMsg.messageModel.update();
                    }
                }
            }
        }
    }

    /**
     * Requests the partner's donation ranking and appends it as a card. This happens only when the
     * partner differs from currentEntityId, getIsBigV is true and no request has been made yet. A
     * null result, null data or a null current sort adds nothing.
     */
    private void loadMessages() {
        if (!TextUtils.equals(currentEntityId, thread.getUser(roomId).getEntityID()) && !sortRequested &&
                thread.getUser(roomId).getIsBigV()) {
            sortRequested = true;
            com.melvabex.chat.ChatApiHolder.getInstance().getApiService().getUserSort(thread.getUser(roomId).getEntityID()).
                    subscribe(new BaseResultObserver<UserSortInfo>() {
                        @Override
                        public void onResult(BaseResult<UserSortInfo> result) {
                            if (result == null || result.getData() == null || result.getData().getCurrentSort() == null) {
                                return;
                            }
                            UserSortInfo.CurrentSortBean currentSortBean = result.getData().getCurrentSort();
                            DonationScoreMsg donationScoreMsg = new DonationScoreMsg(null);
                            donationScoreMsg.sort_desc = currentSortBean.getTextStart();
                            donationScoreMsg.donate_desc = currentSortBean.getTextEnd();
                            donationScoreMsg.needDonate = currentSortBean.isIsNeedDonateScore();
                            donationScoreMsg.sortState = currentSortBean.getBusyStatus();
                            // Cards built here show the sort state; the card added after a
                            // donation in onActivityResult leaves this flag unset.
                            donationScoreMsg.showSortState = true;
                            messages.add(donationScoreMsg);
                            adapter.setData(messages);
                            recyclerView.smoothScrollToPosition(adapter.getData().size());
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            addDisposable(d);
                        }
                    });
        }
    }

    /**
     * Appends a follow prompt once per fragment, skipped when the partner equals currentEntityId
     * or is already followed. The key -1 in failedMessages marks the prompt as added, so later
     * binds find it and return early. The same -1 is used as the prompt's model id.
     */
    private void addConcernMsg() {
        if (TextUtils.equals(currentEntityId, thread.getUser(roomId).getEntityID()) ||
                thread.getUser(roomId).isFollow() || failedMessages.containsKey(-1L)) {
            return;
        }
        MessageModel model = new MessageModel();
        model.setId(-1L);
        ConcernMsg concernMsg = new ConcernMsg(model);
        concernMsg.setUid(thread.getUser(roomId).getUserUid());
        messages.add(concernMsg);
        adapter.setData(messages);
        recyclerView.smoothScrollToPosition(adapter.getDataCount() - 1);
        failedMessages.put(-1L, concernMsg);
    }

    /**
     * Builds the display object through the factory, passing the session's current user and the
     * chat partner along with the model.
     */
    @Override
    public MessageDetail createDetail(MessageModel model) {
        return MessageDetailFactory.createDisplayDetail(model, ChatSessionManager.getInstance().getSession().currentUser, thread.getUser(roomId));
    }

    /**
     * Runs for each bound detail. The diamond steps act only on diamond messages. The prompt and
     * ranking steps guard themselves, so repeated binds add each of them at most once.
     */
    @Override
    public void bindDetail(MessageDetail detail) {
        updateDiamondState(detail);
        addDiamondNote(detail);
        addConcernMsg();
        loadMessages();
    }

    @Override
    public void onContentClick(MessageDetail detail, View view) {
        if (detail instanceof DiamondMsg) {
            // Stored even when no claim screen opens, so a later result is compared against the
            // most recently tapped diamond.
            this.pendingDiamondMsg = (DiamondMsg) detail;
            // A claim opens only for a diamond that is neither received nor timed out, whose
            // targetUserType is not 1, and only 1000 ms or more after the last launch. Example: a
            // launch at 5000 ms blocks a tap at 5600 ms (600 < 1000) but allows one at 6000 ms.
            if (!this.pendingDiamondMsg.hasReceive && !this.pendingDiamondMsg.timeOut &&
                    this.pendingDiamondMsg.targetUserType != 1 &&
                    System.currentTimeMillis() - this.lastReceiveClickTime >= 1000) {
                this.lastReceiveClickTime = System.currentTimeMillis();
                ChatReceiveActivity.start(this, thread.getUser(this.roomId).getNickName(), this.pendingDiamondMsg.count, this.pendingDiamondMsg.transactionId, 1);
            }
        } else if (detail instanceof ConcernMsg) {
            followUser((ConcernMsg) detail);
        } else if (detail instanceof PictureMsg) {
            // A picture previews unless it is a private picture still marked private whose message
            // role is not Sender.
            if (!(detail instanceof PrivatePictureMsg) || !((PrivatePictureMsg) detail).isPrivate ||
                    ((PrivatePictureMsg) detail).messageModel.getMessageRole() == MessageRole.Sender.getRole()) {
                showPicturePreview((PictureMsg) detail);
            }
        } else if (detail instanceof DonationScoreMsg) {
            // The result comes back as request code 3, which appends an updated ranking card.
            ChatDonationActivity.start(this, 2, thread.getUser(roomId).getUserUid(), 3);
        } else if (detail instanceof ShareMsg) {
            new Action(((ShareMsg) detail).object).execute(getActivity());
        } else if (detail instanceof InviteMsg) {
            enterInviteRoom((InviteMsg) detail);
        } else if (detail instanceof PrivateModMsg) {
            showUnlockDialog(detail);
        }
    }

    /**
     * Text messages get the text menu, pictures a delete-only menu, and every other kind the
     * standard delete menu. The fragment itself is passed as the menu's listener.
     */
    @Override
    public void onContentLongClick(MessageDetail detail, View view) {
        if (detail instanceof TextMsg) {
            MessageMenu.show(detail, getActivity(), view, MessageMenu.buildTextMenu((TextMsg) detail), this);
        } else if (detail instanceof PictureMsg) {
            MessageMenu.show(detail, getActivity(), view, MessageMenu.buildDeleteOnlyMenu(), this);
        } else {
            MessageMenu.show(detail, getActivity(), view, MessageMenu.buildDeleteMenu(), this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_detail;
    }

    @Override
    public void onMessageDelete(MessageDetail detail) {
        // Only the in-memory list changes here; the adapter is then rebound to it.
        messages.remove(detail);
        adapter.setData(messages);
    }

    @Override
    public boolean isValidRoom() {
        // Defaults apply when an argument is absent: showDiamond becomes true and mutualFocused
        // false. The room counts as valid only when tag_threadId is non-empty.
        showDiamond = getArguments().getBoolean("tag_show_diamond", true);
        roomId = getArguments().getString("tag_threadId");
        mutualFocused = getArguments().getBoolean("tag_mutualfocused", false);
        return !TextUtils.isEmpty(roomId);
    }

    @Override
    public void setupInputMenu() {
        extendMenu.setChatExtendMenuItemClickListener(new ChatExtendMenu.ChatExtendMenuItemClickListener() {
            @Override
            public void onItemClick(int itemId, View view) {
                switch (itemId) {
                    case 3:
                        // Diamonds for the partner; the result comes back as request code 2.
                        ChatDonationActivity.start(PrivateChatFragment.this, 1, thread.getUser(roomId).getEntityID(), 2);
                        return;
                    case 4:
                        // Items 4 and 10 differ only in the privateMode value set before the
                        // gallery opens. Both require mutual following and otherwise show a toast.
                        privateMode = false;
                        if (mutualFocused) {
                            ActivityUtils.openGallery(getActivity());
                            return;
                        } else {
                            CustomToast.showText((CharSequence) "相互关注才可以发送图片哦~");
                            return;
                        }
                    case 7:
                        showGiftPanel();
                        return;
                    case 9:
                        openPrivateSendPage();
                        return;
                    case 10:
                        privateMode = true;
                        if (mutualFocused) {
                            ActivityUtils.openGallery(getActivity());
                            return;
                        } else {
                            CustomToast.showText((CharSequence) "相互关注才可以发送图片哦~");
                            return;
                        }
                    default:
                        return;
                }
            }
        });
        // Passes -1 when diamonds are shown; otherwise item 3, the diamond entry above, is made
        // invisible.
        this.extendMenu.setInvisibleSet(this.showDiamond ? -1 : 3);
    }

    /**
     * Handles a back press step by step. An open gift panel is hidden and true is returned.
     * Otherwise false is returned only when the input menu consumed the press, and true when
     * nothing did.
     */
    @Override
    public boolean isGroupChat() {
        boolean result = true;
        if (giftContainer.isShown()) {
            giftContainer.setVisibility(View.GONE);
        } else if (inputMenu.onBackPressed()) {
            result = false;
        }
        return result;
    }

    @Override
    public void onThreadLoaded() {
        // The partner's nickname becomes the title; with no partner loaded, the title is left
        // unchanged.
        User user = thread.getUser(roomId);
        if (user != null) {
            titleView.setText(user.getNickName());
        }
    }

    @Override
    public void onMessageRead(MessageDetail detail) {
        super.onMessageRead(detail);
        // After the base handling, a read diamond message has its model sent again through the
        // message sender for the current thread.
        if (detail instanceof DiamondMsg) {
            chatManager.getMessageSender().sendMessage(chatManager.getCurrentThreadId(), detail.messageModel).subscribe(new MessageDetailObserver());
        }
    }

    @Override
    public void initListeners() {
        // With mutual following nothing is disabled (-1); otherwise items 1 and 2 are disabled.
        // followUser calls this again after a successful follow.
        if (mutualFocused) {
            extendMenu.setDisableSet(-1);
        } else {
            extendMenu.setDisableSet(1, 2);
        }
    }

    @Override
    public void initMessageList() {
    }

    @Override
    public int getChatType() {
        return ThreadType.PRIVATE_CHAT;
    }

    /**
     * Handles three request codes. Code 1 is a claim result, applied only when its transactionId
     * matches pendingDiamondMsg. Code 2 is a donation to the partner, sent as an unreceived
     * diamond message. Code 3 is a ranking donation that appends a new ranking card.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts true and stays true only for error code 10154.
        boolean timeOut = true;
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            String tradeId;
            Map<String, Object> extension;
            if (requestCode == 1) {
                tradeId = data.getStringExtra("transactionId");
                int errorCode = data.getIntExtra("error_code", 0);
                // A result for any transaction other than the last tapped diamond is dropped.
                if (this.pendingDiamondMsg.transactionId.equals(tradeId)) {
                    // 0 and 10155 both mark the message received, and 10154 marks it timed out.
                    // Any other code is a refused claim: nothing changes and nothing is sent.
                    if (errorCode == 0 || errorCode == 10155) {
                        this.pendingDiamondMsg.hasReceive = true;
                        this.pendingDiamondMsg.messageModel.setExtensionElement("ReceiveState", true);
                        this.pendingDiamondMsg.messageModel.update();
                        this.adapter.notifyDataSetChanged();
                    } else if (errorCode == 10154) {
                        this.pendingDiamondMsg.timeOut = true;
                        this.pendingDiamondMsg.messageModel.setExtensionElement("TimeOut", true);
                        this.pendingDiamondMsg.messageModel.update();
                        this.adapter.notifyDataSetChanged();
                    } else {
                        return;
                    }
                    extension = new HashMap();
                    // Example: errorCode 10154 sends ReceiveState false and TimeOut true; 0 and
                    // 10155 send ReceiveState true and TimeOut false.
                    extension.put("ReceiveState", errorCode != 10154);
                    if (errorCode != 10154) {
                        timeOut = false;
                    }
                    extension.put("TimeOut", timeOut);
                    extension.put("TradeId", tradeId);
                    extension.put("DiamondCount", Integer.valueOf(this.pendingDiamondMsg.count));
                    // The claim reply names this account's jid as target, whereas the donation
                    // branch below names the partner's entity id.
                    extension.put("TargetJid", ChatSessionManager.getInstance().getAccount().jid);
                    this.chatManager.getMessageSender().sendDiamond(this.chatManager.getCurrentThreadId(), extension).subscribe(new MessageDetailObserver());
                    return;
                }
                return;
            } else if (requestCode == 2) {
                tradeId = data.getStringExtra("transactionId");
                int count = data.getIntExtra("count", 0);
                extension = new HashMap();
                // A new donation always starts unreceived, and no TimeOut entry is sent.
                extension.put("ReceiveState", Boolean.valueOf(false));
                extension.put("TradeId", tradeId);
                extension.put("DiamondCount", Integer.valueOf(count));
                extension.put("TargetJid", this.thread.getUser(this.roomId).getEntityID());
                this.chatManager.getMessageSender().sendDiamond(this.chatManager.getCurrentThreadId(), extension).subscribe(new MessageDetailObserver());
                return;
            } else if (requestCode == 3) {
                UserSortInfo.CurrentSortBean currentSortBean = (UserSortInfo.CurrentSortBean) data.getSerializableExtra("currentSort");
                int count2 = data.getIntExtra("count", 0);
                if (currentSortBean != null) {
                    // A count of 666 or more also opens ScoreSSSActivity. For example, 666 opens
                    // it and 665 does not; the card is added either way.
                    if (count2 >= 666) {
                        startActivity(new Intent(getActivity(), ScoreSSSActivity.class));
                    }
                    // Adds a time header stamped with the current time ahead of the card.
                    addTimeHeader(System.currentTimeMillis(), this.messages);
                    DonationScoreMsg donationScoreMsg = new DonationScoreMsg(null);
                    donationScoreMsg.sort_desc = currentSortBean.getTextStart();
                    donationScoreMsg.donate_desc = currentSortBean.getTextEnd();
                    donationScoreMsg.needDonate = currentSortBean.isIsNeedDonateScore();
                    donationScoreMsg.sortState = currentSortBean.getBusyStatus();
                    this.messages.add(donationScoreMsg);
                    this.adapter.setData(this.messages);
                    this.adapter.notifyDataSetChanged();
                    this.recyclerView.smoothScrollToPosition(this.adapter.getData().size());
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public void onDonateGiftClick(GiftInfo giftInfo, int giftFlag) {
        // Fills the shared gift fields that donateGift reads, targeting the partner with
        // donateType 3 and giftFlag 1. The giftFlag argument is stored in giftCount.
        this.SelectedGift = giftInfo;
        this.giftCount = giftFlag;
        this.donateType = 3;
        this.targetUser = this.thread.getUser(this.roomId);
        this.giftFlag = 1;
        donateGift();
    }
}
