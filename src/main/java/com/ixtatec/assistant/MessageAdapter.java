/*
 * Chat list adapter built on the multitype library's MultiTypeAdapter: each message bean class is
 * registered with the binder that draws it, and the library picks a binder from the class of each
 * item. Most chat message classes get two binders and a Linker. The Linker returns 0 when the
 * item's message model has the Receiver role and 1 for any other role, so received items and all
 * others use different views. Registration runs once in the constructor, and items are supplied
 * later through setData. The MessageClickListener is handed to the binders that take one.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;

import com.melvabex.chat.bean.ChannelHeader;
import com.melvabex.chat.bean.ChannelItem;
import com.melvabex.chat.bean.ConcernMsg;
import com.melvabex.chat.bean.DiamondMsg;
import com.melvabex.chat.bean.DiamondNoteMsg;
import com.melvabex.chat.bean.DonationScoreMsg;
import com.melvabex.chat.bean.GiftMsg;
import com.melvabex.chat.bean.GroupAnnouncementMsg;
import com.melvabex.chat.bean.GroupDynamicMsg;
import com.melvabex.chat.bean.GroupForbidTalkingMsg;
import com.melvabex.chat.bean.GroupGiftMsg;
import com.melvabex.chat.bean.GroupJoinNoteMsg;
import com.melvabex.chat.bean.GroupPictureMsg;
import com.melvabex.chat.bean.GroupRewardMsg;
import com.melvabex.chat.bean.GroupTextMsg;
import com.melvabex.chat.bean.InviteMsg;
import com.melvabex.chat.bean.PictureMsg;
import com.melvabex.chat.bean.PrivateModMsg;
import com.melvabex.chat.bean.PrivatePictureMsg;
import com.melvabex.chat.bean.PrivateTextMsg;
import com.melvabex.chat.bean.ReceiveGiftNoteMsg;
import com.melvabex.chat.bean.ShareMsg;
import com.melvabex.chat.bean.TextMsg;
import com.melvabex.chat.bean.TimeMsg;
import java.util.List;

import me.drakeet.multitype.Linker;
import me.drakeet.multitype.MultiTypeAdapter;
import com.belradex.im.defines.MessageRole;

public class MessageAdapter extends MultiTypeAdapter {


    /**
     * Passed to every binder that takes a listener; nothing here replaces it after construction,
     * so all those binders share this one instance.
     */
    private MessageClickListener listener;

    public MessageAdapter(MessageClickListener listener) {
        // Assigned before registerProviders runs because the binders receive the field's value
        // when they are constructed; with the two lines swapped they would all get null.
        this.listener = listener;
        registerProviders();

    }


    private void registerProviders() {
        // Single-binder entries map one bean class to one view. This one and some others below are
        // built without the listener, so this adapter gives them no click handling.
        register(TimeMsg.class, new TimeItemBinder());
        //特殊消息
        register(DiamondNoteMsg.class, new DiamondNoteMsgProvider());
        register(DonationScoreMsg.class, new DonationScoreMsgProvider(listener));
        register(ConcernMsg.class, new ConcernMsgProvider(listener));

        register(InviteMsg.class, new InviteBinder(listener));

        register(PrivateModMsg.class, new PrivateModBinder(listener));//私信
        // The binders passed to to are indexed in order, so the Linker's 0 selects the first and 1
        // the second. A GiftMsg whose role equals Receiver is drawn by GiftMsgViewBinder, and any
        // other role goes to GiftItemBinder.
        register(GiftMsg.class)
                .to(new GiftMsgViewBinder(listener), new GiftItemBinder(listener))
                .withLinker(new Linker<GiftMsg>() {
                    @Override
                    public int index(int position, @NonNull GiftMsg giftMsg) {
                        // Compares the raw role value, so every role except Receiver, not just one
                        // other value, falls through to index 1.
                        if (giftMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });
        // Same split for plain text: TextItemBinder for received text and SendTextItemBinder for
        // every other role. The remaining two-binder registrations follow this pattern with their
        // own pair.
        register(TextMsg.class)
                .to(new TextItemBinder(listener), new SendTextItemBinder(listener))
                .withLinker(new Linker<TextMsg>() {
                    @Override
                    public int index(int position, @NonNull TextMsg textMsg) {
                        if (textMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });
        register(PictureMsg.class)
                .to(new PictureBinder(listener), new SendPictureItemBinder(listener))
                .withLinker(new Linker<PictureMsg>() {
                    @Override
                    public int index(int position, @NonNull PictureMsg pictureMsg) {
                        if (pictureMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });
        register(ShareMsg.class)
                .to(new ShareItemBinder(listener), new SendShareItemBinder(listener))
                .withLinker(new Linker<ShareMsg>() {
                    @Override
                    public int index(int position, @NonNull ShareMsg shareMsg) {
                        if (shareMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });

        register(DiamondMsg.class)
                .to(new DiamondMsgViewBinder(listener), new DiamondItemBinder(listener))
                .withLinker(new Linker<DiamondMsg>() {
                    @Override
                    public int index(int position, @NonNull DiamondMsg diamondMsg) {
                        if (diamondMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });

        // Private pictures and private text are separate bean classes with their own binder pairs,
        // apart from the PictureMsg and TextMsg registrations above, so the item's class alone
        // decides which pair is used.
        register(PrivatePictureMsg.class)
                .to(new PrivatePictureBinder(listener), new PrivatePictureItemBinder(listener))
                .withLinker(new Linker<PrivatePictureMsg>() {
                    @Override
                    public int index(int position, @NonNull PrivatePictureMsg pictureMsg) {
                        if (pictureMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });
        register(PrivateTextMsg.class)
                .to(new PrivateTextItemBinder(listener), new SendPrivateTextItemBinder(listener))
                .withLinker(new Linker<PrivateTextMsg>() {
                    @Override
                    public int index(int position, @NonNull PrivateTextMsg textMsg) {
                        if (textMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });

        // Note-style items, including this one and the group join, mute and announcement notices
        // below, are single-binder entries built without the listener.
        register(ReceiveGiftNoteMsg.class, new ReceiveGiftNoteProvider());

        //群的通告
        register(GroupJoinNoteMsg.class, new GroupJoinNoteProvider());
        register(GroupForbidTalkingMsg.class, new GroupForbidTalkingProvider());
        register(GroupAnnouncementMsg.class, new GroupAnnouncementProvider());

        //群的文字，图片，打赏，礼物，动态
        register(GroupTextMsg.class)
                .to(new GroupTextBinder(listener), new GroupTextViewBinder(listener))
                .withLinker(new Linker<GroupTextMsg>() {
                    @Override
                    public int index(int position, @NonNull GroupTextMsg textMsg) {
                        if (textMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });
        // Group messages use the same two-way split. Any new two-binder type needs a Linker that
        // returns only 0 or 1, since exactly two binders are given to to.
        register(GroupPictureMsg.class)
                .to(new GroupPictureViewBinder(listener), new SendGroupPictureViewBinder(listener))
                .withLinker(new Linker<GroupPictureMsg>() {
                    @Override
                    public int index(int position, @NonNull GroupPictureMsg pictureMsg) {
                        if (pictureMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });
        register(GroupRewardMsg.class)
                .to(new GroupRewardBinder(listener), new GroupRewardViewBinder(listener))
                .withLinker(new Linker<GroupRewardMsg>() {
                    @Override
                    public int index(int position, @NonNull GroupRewardMsg rewardMsg) {
                        if (rewardMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });
        register(GroupGiftMsg.class)
                .to(new GroupGiftViewBinder(listener), new SendGroupGiftViewBinder(listener))
                .withLinker(new Linker<GroupGiftMsg>() {
                    @Override
                    public int index(int position, @NonNull GroupGiftMsg groupGiftMsg) {
                        if (groupGiftMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });
        register(GroupDynamicMsg.class)
                .to(new GroupDynamicViewBinder(listener), new SendGroupDynamicViewBinder(listener))
                .withLinker(new Linker<GroupDynamicMsg>() {
                    @Override
                    public int index(int position, @NonNull GroupDynamicMsg dynamicMsg) {
                        if (dynamicMsg.messageModel.getMessageRole() == MessageRole.Receiver.getRole()) {
                            return 0;
                        }
                        return 1;
                    }
                });

        // Channel header and channel item rows are registered in the same adapter as messages, so
        // one list can hold both kinds of item.
        register(ChannelHeader.class, new ChannelHeaderBinder());
        register(ChannelItem.class, new ChannelItemBinder());
    }

    /** Replaces the items and redraws the list. */
    public void setData(List<?> data) {
        setItems(data);
        // notifyDataSetChanged redraws every row because no specific changed positions are
        // reported.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's current items, which can include time, note and channel entries as
     * well as chat messages.
     */
    public List<?> getData() {
        return getItems();
    }

    public int getDataCount() {
        return getItems().size();
    }

    /**
     * Same value as getDataCount: the total item count, including time and channel entries, not a
     * count of message beans alone.
     */
    public int getMessageCount() {
        return getItems().size();
    }
}
