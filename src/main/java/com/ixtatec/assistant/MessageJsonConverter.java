/*
 * Serializes message, thread and user models into org.json JSONObject trees. messageToJson and
 * threadToJson nest a user object built by userToJson. Each method returns an empty object for
 * null input. An exception thrown while filling fields is swallowed, so the caller gets whatever
 * fields were written before the failure.
 */
package com.ixtatec.assistant;

import com.belradex.dao.MessageModel;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.ThreadType;
import com.belradex.dao.User;

import org.json.JSONObject;

public class MessageJsonConverter {

    public static JSONObject messageToJson(MessageModel messageModel) {
        JSONObject message = new JSONObject();
        if (messageModel != null) {
            try {
                // Fields are written in this order, so a failure stops the output at that field. A
                // null value passed to JSONObject.put removes the key, so absent getters leave no
                // entry.
                message.put("id", messageModel.getId());
                message.put("entityID", messageModel.getEntityID());
                message.put("timeStamp", messageModel.getTimeStamp());
                message.put("type", messageModel.getType());
                message.put("threadId", messageModel.getThreadId());
                message.put("body", messageModel.getBody());
                message.put("extensionElement", messageModel.getExtensionElement());
                message.put("userId", messageModel.getUserId());
                User user = messageModel.getUser();
                if (user != null) {
                    // The nested "user" object appears only when the model has a loaded User;
                    // "userId" is written either way.
                    message.put("user", userToJson(user));
                }
                message.put("messageRole", messageModel.getMessageRole());
                message.put("messageState", messageModel.getMessageState());
                message.put("isRead", messageModel.getIsRead());
            } catch (Exception e) {

            }
        }
        return message;
    }

    public static JSONObject threadToJson(ThreadModel threadModel) {
        JSONObject thread = new JSONObject();
        if (threadModel != null) {
            try {
                thread.put("id", threadModel.getId());
                thread.put("entityID", threadModel.getEntityID());
                thread.put("threadType", threadModel.getThreadType());
                thread.put("timeStamp", threadModel.getTimeStamp());
                thread.put("lastMessageId", threadModel.getLastMessageId());
                // Only PRIVATE threads carry user data. They get both a top-level "userUid" and
                // the full nested "user" object.
                if (ThreadType.PRIVATE == threadModel.getThreadType()) {
                    if (threadModel.getUser() != null) {
                        thread.put("userUid", threadModel.getUser().getUserUid());
                        thread.put("user", userToJson(threadModel.getUser()));
                    }
                }
            } catch (Exception e) {

            }
        }
        return thread;
    }

    public static JSONObject userToJson(User user) {
        JSONObject userJson = new JSONObject();
        if (user != null) {
            try {
                userJson.put("id", user.getId());
                userJson.put("entityID", user.getEntityID());
                userJson.put("userUid", user.getUserUid());
                userJson.put("headerIcon", user.getHeaderIcon());
                userJson.put("nickName", user.getNickName());
                // The JSON key names differ from the getters: "isFocus" comes from isFollow and
                // "isMutualFocused" from isMultiFollow. Readers of this JSON depend on these key
                // names.
                userJson.put("isFocus", user.isFollow());
                userJson.put("isBigV", user.getIsBigV());
                userJson.put("isMutualFocused", user.isMultiFollow());
            } catch (Exception e) {

            }
        }
        // Empty when user is null; partly filled if a put threw.
        return userJson;
    }
}
