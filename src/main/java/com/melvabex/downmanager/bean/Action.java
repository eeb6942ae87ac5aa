/*
 * Holds an action described by JSON: a type, a target, a habit URL, a nested data object and an
 * index value, plus a flag that never comes from JSON. parseJson fills the fields under the key
 * constants, and getJSONObject and toString write them back under the same keys. JSONObject is not
 * Serializable, so actionData is transient and the writeObject/readObject hooks carry it as JSON
 * text.
 */
package com.melvabex.downmanager.bean;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Action implements Serializable{
    public static final String ACTION_TYPE = "actionType";
    public static final String ACTION_TARGET = "actionTarget";
    public static final String ACTION_HABIT_URL = "habitUrl";
    public static final String ACTION_ACTIONDATA = "actionData";
    public static final String REQUEST_URL = "requestUrl";
    public static final String IS_INDEX = "isIndex";

    private int actionType = -1;
    private String actionTarget = null;
    private String actionHabitUrl = null;
    private transient JSONObject actionData;
    /**
     * The field starts at -1, but parseJson substitutes 0 when the key is missing, so an object
     * built by the constructor holds 0 for an absent isIndex.
     */
    private int isIndex = -1;
    /**
     * Not read or written as JSON; it survives only through Java serialization.
     */
    private int flag = 0;

    public Action(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionTarget() {
        return actionTarget;
    }

    public JSONObject getActionData() {
        return actionData;
    }

    public int getIsIndex() {
        return isIndex;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public JSONObject getJSONObject() {
        // JSONObject.put with a null value removes the key, so a null target, habit URL or data is
        // left out of the output.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ACTION_TYPE, actionType);
            jsonObject.put(ACTION_TARGET, actionTarget);
            jsonObject.put(ACTION_HABIT_URL, actionHabitUrl);
            jsonObject.put(ACTION_ACTIONDATA, actionData);
            jsonObject.put(IS_INDEX, isIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A null jsonObject throws inside the try and is only printed, so every field keeps its
     * previous value.
     */
    public Action parseJson(JSONObject jsonObject) {
        try {
            actionType = jsonObject.optInt(ACTION_TYPE, -1);
            actionTarget = jsonObject.optString(ACTION_TARGET, null);
            actionHabitUrl = jsonObject.optString(ACTION_HABIT_URL, null);
            actionData = jsonObject.optJSONObject(ACTION_ACTIONDATA);
            isIndex = jsonObject.optInt(IS_INDEX, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields; readObject must read it in the same position.
        out.writeObject(actionData == null ? null : actionData.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String data = (String) in.readObject();
        try {
            // Malformed text is reported as InvalidObjectException, which makes deserialization
            // fail.
            actionData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Built from getJSONObject, so the flag never appears in the text.
        return getJSONObject().toString();
    }
}
