package com.melvabex.chat.bean;

import com.belradex.dao.MessageModel;
import com.belradex.dao.User;
import com.belradex.im.bean.MessageDetail;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Shared content: title, Desc, Icon and the action (ActionType, ActionTarget, Url) for Action. */
public class ShareMsg extends MessageDetail {
    public String title;
    public String content;
    public String icon;
    public JSONObject object;

    public ShareMsg(MessageModel messageModel, User user) {
        super(messageModel);
        title = ExtValues.str(messageModel.getExtensionElement("title"));
        content = ExtValues.str(messageModel.getExtensionElement("Desc"));
        icon = ExtValues.str(messageModel.getExtensionElement("Icon"));
        object = new JSONObject();
        try {
            Map<String, Object> extras = messageModel.getExtensionElementMap();
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
            object.put(Action.ACTION_TYPE, ExtValues.toInt(messageModel.getExtensionElement("ActionType")));
            Object target = messageModel.getExtensionElement("ActionTarget");
            if (target == null) {
                target = messageModel.getExtensionElement("Url");
            }
            if (target != null) {
                object.put(Action.ACTION_TARGET, String.valueOf(target));
            }
        } catch (JSONException ignored) {
        }
        setUser(user);
    }
}
