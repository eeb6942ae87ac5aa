/*
 * Holds one client action described by JSON and runs it. parseJson reads the type, target, data
 * object and login flag, and ActionData keeps the data's param string. Every execute overload and
 * the shorter performAction overloads fill in param from ActionData and -1 for missing numbers,
 * then call the eight-argument performAction. That method first enforces requireLogin, then
 * switches on the numeric type to open a URI, launch a named component with typed extras, prompt
 * for login or open an invite page. getJSONObject and toString write type, target and data back
 * out as JSON.
 */
package com.melvabex.chat.bean;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.chat.R;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.service.account.AccountModule;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class Action implements Serializable {
    /**
     * Key names used in the action JSON and in its data object: parseJson reads the ACTION_* keys,
     * ActionData reads PARAM, and type 3 reads CUSTOM_TYPE.
     */
    public static final String CUSTOM_TYPE = "customType";
    public static final String PARAM = "param";
    public static final String TASK_TYPE_ID = "taskTypeId";
    public static final String REQUEST_URL = "requestUrl";
    public static final String ACTION_TYPE = "actionType";
    public static final String ACTION_TARGET = "actionTarget";
    public static final String ACTION_ACTIONDATA = "actionData";
    public static final String ACTION_REQUIRE_LOGIN = "requireLogin";
    /**
     * Only stored and returned through getFlag and setFlag; performAction does not read it.
     */
    private int flag = 0;
    public static final long serialVersionUID = 5887838068068941374L;
    /**
     * Is -1 when the JSON has no actionType; -1 matches no case in performAction, so such an
     * action does nothing.
     */
    private int actionType = -1;
    private String actionTarget = null;
    private JSONObject actionDataJson;
    private ActionData actionData;
    private boolean actionRequireLogin;

    public Action(JSONObject obj) {
        parseJson(obj);
    }

    /**
     * Calls login() only when logged out, then returns isLogined() as read right after login()
     * returns; callers abort or skip their step when this is false.
     */
    private boolean ensureLoggedIn(Context context, String from, String tag) {
        if (!AccountModule.getInstance().isLogined()) {
            AccountModule.getInstance().login();
        }
        return AccountModule.getInstance().isLogined();
    }

    /**
     * A null context does nothing here; otherwise the action runs with ActionData's param and -1
     * for request code, category and both animations.
     */
    public void execute(Context context) {
        if (context != null) {
            String param = actionData != null ? actionData.getParam() : null;
            performAction(context, param, null, null, -1, -1, -1, -1);
        }
    }

    /**
     * Unlike execute(Context), this does not check context for null.
     */
    public void execute(Context context, String from, String tag) {
        String param = actionData != null ? actionData.getParam() : null;
        performAction(context, param, from, tag, -1, -1, -1, -1);
    }

    /**
     * id is passed where the other overloads pass ActionData's param, so the caller's value
     * reaches performAction as param.
     */
    public void execute(Context context, String from, String tag, String id, int enterAnim) {
        performAction(context, id, from, tag, -1, -1, enterAnim, -1);
    }

    public ActionData getActionData() {
        return actionData;
    }

    public void setActionData(ActionData actionData) {
        this.actionData = actionData;
    }

    public JSONObject getActionDataJson() {
        return actionDataJson;
    }

    public void setActionDataJson(JSONObject actionDataJson) {
        this.actionDataJson = actionDataJson;
    }

    public String getActionTarget() {
        return actionTarget;
    }

    public void setActionTarget(String actionTarget) {
        this.actionTarget = actionTarget;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Writes type, target and the raw data object; requireLogin is not written, so parsing this
     * output gives requireLogin false. Under org.json, put with a null value leaves that key out.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ACTION_TYPE, actionType);
            jsonObject.put(ACTION_TARGET, actionTarget);
            jsonObject.put(ACTION_ACTIONDATA, actionDataJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Overwrites the parsed fields and returns this. Missing keys give -1 from optInt, null from
     * optString and false from optBoolean. If the data object is missing, optJSONObject returns
     * null and the ActionData constructor throws inside this try, so actionData keeps its earlier
     * value (null for a new Action) and the exception is printed.
     */
    public Action parseJson(JSONObject jsonObject) {
        try {
            actionType = jsonObject.optInt(ACTION_TYPE, -1);
            actionTarget = jsonObject.optString(ACTION_TARGET, null);
            actionDataJson = jsonObject.optJSONObject(ACTION_ACTIONDATA);
            actionRequireLogin = jsonObject.optBoolean(ACTION_REQUIRE_LOGIN);
            actionData = new ActionData(actionDataJson);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    /**
     * Takes param from ActionData; request code, category and exit animation default to -1.
     */
    public void performAction(Context mContext, String from, String tag, int enterAnim) {
        String param = actionData != null ? actionData.getParam() : null;
        performAction(mContext, param, from, tag, -1, -1, enterAnim, -1);
    }

    /**
     * Same as the full overload, with param taken from ActionData.
     */
    public void performAction(Context mContext, String from, String tag, int requestCode, int requestCategory, int enterAnim, int exitAnim) {
        String param = actionData != null ? actionData.getParam() : null;
        performAction(mContext, param, from, tag, requestCode, requestCategory, enterAnim, exitAnim);
    }

    /**
     * @param mContext        上下文对象
     * @param param           附加参数
     */
    public void performAction(Context mContext, String param, String from, String tag,
                              int requestCode, int requestCategory, int enterAnim, int exitAnim) {
        // When requireLogin is set, every action type stops here unless ensureLoggedIn reports a
        // logged-in account.
        if (actionRequireLogin) {
            if (!ensureLoggedIn(mContext, from, tag))
                return;
        }
        switch (getActionType()) {
            case 3: {
                if (getActionData() != null && getActionDataJson() != null) {
                    getActionDataJson().optInt(CUSTOM_TYPE, 0);
                }
                break;
            }
            case 118: {
                try {
                    // Type 118 opens actionTarget as a URI with ACTION_VIEW. NEW_TASK lets a
                    // non-Activity context start it, and a parse or launch failure is caught with
                    // nothing else done.
                    Uri uri = Uri.parse(actionTarget);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception ex) {
                }
                break;
            }
            case 10: {
                try {
                    // Type 10 launches actionTarget as a class name in this context's package,
                    // through an explicit Intent.
                    ComponentName comp = new ComponentName(mContext, actionTarget);
                    Intent intent = new Intent();
                    intent.setComponent(comp);
                    if (!(mContext instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Each data key of the form name_type becomes an extra called name, read with
                    // the matching opt getter. The split is at the last underscore, so
                    // page_size_long gives a long extra page_size. Keys with no underscore, a
                    // short suffix or an unknown suffix add nothing, so the param key is never
                    // passed.
                    Map<String, String> data = UtilJsonParse.jsonToMaps(getActionDataJson().toString());
                    for (Map.Entry<String, String> entry : data.entrySet()) {
                        int sp = entry.getKey().lastIndexOf("_");
                        if (sp < 0) {
                            continue;
                        }
                        String[] str = {entry.getKey().substring(0, sp), entry.getKey().substring(sp + 1, entry.getKey().length())};
                        if (str[1].equalsIgnoreCase("int")) {
                            intent.putExtra(str[0], getActionDataJson().optInt(entry.getKey()));
                        } else if (str[1].equalsIgnoreCase("string")) {
                            intent.putExtra(str[0], getActionDataJson().optString(entry.getKey()));
                        } else if (str[1].equalsIgnoreCase("long")) {
                            intent.putExtra(str[0], getActionDataJson().optLong(entry.getKey()));
                        } else if (str[1].equalsIgnoreCase("float")) {
                            // The value is read as a double and narrowed to float, so digits
                            // beyond float precision are lost.
                            intent.putExtra(str[0], (float) getActionDataJson().optDouble(entry.getKey()));
                        } else if (str[1].equalsIgnoreCase("char")) {
                            // A char suffix is passed as a String extra, not as a char.
                            intent.putExtra(str[0], getActionDataJson().optString(entry.getKey()));
                        } else if (str[1].equalsIgnoreCase("double")) {
                            intent.putExtra(str[0], getActionDataJson().optDouble(entry.getKey()));
                        } else if (str[1].equalsIgnoreCase("boolean")) {
                            intent.putExtra(str[0], getActionDataJson().optBoolean(entry.getKey()));
                        } else if (str[1].equalsIgnoreCase("short")) {
                            // short 类型不传递
                        } else if (str[1].equalsIgnoreCase("obj")) {
                            // An obj value must be an object holding data and classPath; data is
                            // turned into an instance of the class named by classPath and passed
                            // as a Serializable extra. A missing field, an unknown class or a
                            // result that is not Serializable throws. The catch then skips
                            // startActivity, so no screen opens.
                            JSONObject objJson = getActionDataJson().optJSONObject(entry.getKey());
                            JSONObject objDataJson = objJson.optJSONObject("data");
                            String objClazzName = objJson.optString("classPath");
                            Class clazz = Class.forName(objClazzName);
                            intent.putExtra(str[0], (Serializable) UtilJsonParse.jsonStringToBean(objDataJson.toString(), clazz));
                        }
                    }

                    if (!(mContext instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 112: {
                // Type 112 only prompts: when logged out it shows a toast and starts login, and
                // otherwise it does nothing.
                if (!AccountModule.getInstance().isLogined()) {
                    CustomToast.showText(mContext.getString(R.string.chat_factory_please_login_first));
                    AccountModule.getInstance().login();
                }
                break;
            }
            case 124: {
                // Type 124 opens the account's invite URL in WebViewActivity, passing from, and
                // only after ensureLoggedIn succeeds.
                if (ensureLoggedIn(mContext, from, tag)) {
                    WebViewActivity.start(mContext, from, AccountModule.getInstance().getInviteUrl());
                }
                break;
            }
            case 125: {
                // Type 125 only starts login when the user is logged out.
                ensureLoggedIn(mContext, from, tag);
                break;
            }
        }

    }

    @Override
    public String toString() {
        // Gives the same JSON as getJSONObject, so requireLogin is absent from the text.
        return getJSONObject().toString();
    }

    /**
     * As a non-static inner class, each ActionData holds a reference to its Action, and
     * serialising it also serialises that Action.
     */
    public class ActionData implements Serializable {

        private String param;

        public ActionData(JSONObject actionDataJson) {
            // param stays null when the key is absent; a null actionDataJson throws here.
            if (actionDataJson.has(PARAM)) {
                param = actionDataJson.optString(PARAM);
            }

        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }
    }
}
