/*
 * Turns a stored MessageModel into the MessageDetail subclass that renders it, chosen by comparing
 * the model's type code with MessageType values. createMessageDetail serves group-chat views:
 * group kinds get the current user and the group authority, while notice kinds get only the model.
 * createDisplayDetail serves one-to-one views and picks which user object goes with the message
 * from its role. Both return null for any type they do not list, so callers must handle null.
 */
package com.ixtatec.assistant;

import com.melvabex.chat.bean.DiamondMsg;
import com.melvabex.chat.bean.GiftMsg;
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
import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;
import com.belradex.im.defines.MessageRole;
import com.belradex.im.defines.MessageType;

public class MessageDetailFactory {

    /**
     * Branches are tested in order and the first match wins. Private kinds get the current user
     * but no authority. Types listed only in createDisplayDetail, such as ATTRACT, SHARE or
     * INVITE, give null here.
     */
    public static MessageDetail createMessageDetail(MessageModel messageModel, User currentUser, int groupAuthority) {
        // Stays null unless one of the branches below matches.
        MessageDetail messageDetail = null;
        if (MessageType.TEXT.getType() == messageModel.getType()) {
            // 聊天室文本消息
            messageDetail = new GroupTextMsg(messageModel, currentUser, groupAuthority);
        } else if (MessageType.IMAGE.getType() == messageModel.getType()) {
            // 聊天室图片
            messageDetail = new GroupPictureMsg(messageModel, currentUser, groupAuthority);
        }
        else if (MessageType.REWARD.getType() == messageModel.getType()) {
            // 打赏消息
            messageDetail = new GroupRewardMsg(messageModel, currentUser, groupAuthority);
        } else if (MessageType.GIFT.getType() == messageModel.getType()) {
            // 礼物消息
            messageDetail = new GroupGiftMsg(messageModel, currentUser, groupAuthority);
        } else if (MessageType.FORBID_TALKING.getType() == messageModel.getType()) {
            // 聊天室整体禁言通知
            messageDetail = new GroupForbidTalkingMsg(messageModel);
        } else if (MessageType.JOIN_NOTE.getType() == messageModel.getType()) {
            // 加入聊天室通知
            messageDetail = new GroupJoinNoteMsg(messageModel);
        } else if (MessageType.PRIVATE_TEXT.getType() == messageModel.getType()) {
            // 私信通知
            messageDetail = new PrivateTextMsg(messageModel, currentUser);
        } else if (MessageType.PRIVATE_IMAGE.getType() == messageModel.getType()) {
            // 私信图片通知
            messageDetail = new PrivatePictureMsg(messageModel, currentUser);
        }
        else if (MessageType.GIFT_RECEIVE_NOTE.getType() == messageModel.getType()) {
            // A gift-received notice takes only the model, with no user or authority.
            messageDetail = new ReceiveGiftNoteMsg(messageModel);
        } else if (MessageType.DYNAMIC.getType() == messageModel.getType()) {
            // 互动区
            messageDetail = new GroupDynamicMsg(messageModel, currentUser, groupAuthority);
        }
        // Null when the type matched none of the branches above.
        return messageDetail;
    }

    /**
     * The same type code can map to a different class than in createMessageDetail: IMAGE gives
     * PictureMsg instead of GroupPictureMsg, and GIFT gives GiftMsg instead of GroupGiftMsg.
     */
    public static MessageDetail createDisplayDetail(MessageModel messageModel, User receiver, User sender) {
        MessageDetail messageDetail = null;

        // TEXT, ATTRACT and SHARE_TEXT all render as a plain TextMsg.
        if (MessageType.TEXT.getType() == messageModel.getType()
                || MessageType.ATTRACT.getType() == messageModel.getType() || MessageType.SHARE_TEXT.getType() == messageModel.getType()) {
            // 文本信息
            boolean isSendUser = messageModel.getMessageRole() != MessageRole.Receiver.getRole();
            // Any role other than Receiver counts as sent by this side, so the message is paired
            // with the receiver. A message whose role is Receiver is paired with the sender.
            messageDetail = new TextMsg(messageModel, isSendUser ? receiver : sender);
        } else if (MessageType.Diamond.getType() == messageModel.getType()) {
            // 余额变化
            boolean isSendUser = messageModel.getMessageRole() != MessageRole.Receiver.getRole();
            messageDetail = new DiamondMsg(messageModel, isSendUser ? receiver : sender);
        } else if (MessageType.SHARE.getType() == messageModel.getType()) {
            boolean isSendUser = messageModel.getMessageRole() != MessageRole.Receiver.getRole();
            messageDetail = new ShareMsg(messageModel, isSendUser ? receiver : sender);
        } else if (MessageType.IMAGE.getType() == messageModel.getType()) {
            boolean isSendUser = messageModel.getMessageRole() != MessageRole.Receiver.getRole();
            messageDetail = new PictureMsg(messageModel, isSendUser ? receiver : sender);
        } else if (MessageType.INVITE.getType() == messageModel.getType()) {
            // INVITE ignores the role and always takes the sender; PRIVATE_MOD below does the
            // same.
            messageDetail = new InviteMsg(messageModel, sender);
        } else if (MessageType.GIFT.getType() == messageModel.getType()) {
            boolean isSendUser = messageModel.getMessageRole() != MessageRole.Receiver.getRole();
            messageDetail = new GiftMsg(messageModel, isSendUser ? receiver : sender);
        } else if (MessageType.PRIVATE_TEXT.getType() == messageModel.getType()) {
            boolean isSendUser = messageModel.getMessageRole() != MessageRole.Receiver.getRole();
            messageDetail = new PrivateTextMsg(messageModel, isSendUser ? receiver : sender);
        } else if (MessageType.PRIVATE_IMAGE.getType() == messageModel.getType()) {
            boolean isSendUser = messageModel.getMessageRole() != MessageRole.Receiver.getRole();
            messageDetail = new PrivatePictureMsg(messageModel, isSendUser ? receiver : sender);
        } else if (MessageType.PRIVATE_MOD.getType() == messageModel.getType()) {
            messageDetail = new PrivateModMsg(messageModel, sender);
        }
        // Null for types not handled here, e.g. REWARD or JOIN_NOTE.
        return messageDetail;
    }
}
