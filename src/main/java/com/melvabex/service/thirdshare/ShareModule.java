/*
 * Forwards analytics calls to TrackAgent and opens the share screens through ARouter, packing the
 * share data as string and int extras under the key constants below. One instance exists, created
 * when the nested holder class is first loaded by getInstance. The two navigation styles differ:
 * startShowGGShareActivity starts for a result on the given activity, while the other methods
 * start without one.
 */
package com.melvabex.service.thirdshare;

import com.alibaba.android.arouter.launcher.ARouter;
import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.track.TrackAgent;

import java.util.Map;

public class ShareModule {
    /**
     * Share-type values sent under PARAMS_SHARE_TYPE_KEY; startShowShareActivity sends 1 and
     * startShowShareBitmap sends 2.
     */
    public static final int COMMONT_SHARE_TYPE = 1;
    public static final int IMAGE_SHARE_TYPE = 2;
    private static final String URL = "url";
    private static final String ICON = "icon";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String DESC = "desc";
    private static final String DYNAMIC_ID = "dynamic_id";
    private static final String PARAMS_SHARE_TYPE_KEY = "PARAMS_SHARE_TYPE_KEY";
    private static final String ACTION_TYPE = "action_type";
    private static final String ACTION_TARGET = "action_target";

    private ShareModule() {
    }

    public static ShareModule getInstance() {
        return ShareInstance.marketModule;
    }

    /**
     * Initialises TrackAgent with the application-wide GlobalApp.CONTEXT rather than a
     * caller-supplied context.
     */
    public void initTrack(String gameCode, String deviceChannel) {
        TrackAgent.init(GlobalApp.CONTEXT, gameCode, deviceChannel);
    }

    public void onPageStart(Context context, String page) {
        TrackAgent.pageStart(context, page);
    }

    public void onPageEnd(Context context, String page) {
        TrackAgent.pageEnd(context, page);

    }

    public void logEvent(String eventId) {
        TrackAgent.onEvent(eventId);
    }

    public void logEvent(String eventId, Map<String, Object> args) {
        TrackAgent.onEventWithParams(eventId, args);
    }

    /**
     * Routes to the same screen as startShowShareActivity, but with share type IMAGE_SHARE_TYPE.
     */
    public void startShowShareBitmap(String title, Map<String, String> icon) {
        ARouter.getInstance().build(ShareUri.SHOW_THIRD_SHARE)
                .withInt(PARAMS_SHARE_TYPE_KEY, IMAGE_SHARE_TYPE)
                .withString(ICON, title)
                .navigation();
    }

    /**
     * keyValue 可包含 actionType ：动作类型 actionTarget ：动作类型对于的地址
     *
     * @param title
     * @param desc
     * @param url
     * @param icon
     * @param keyValue
     */
    public void startShowShareActivity(String title, String desc, String url, String icon, Map<String, String> keyValue) {
        // Equals COMMONT_SHARE_TYPE, so the screen receives 1 as the share type.
        int shareTtype = 1;
        Postcard withInt = ARouter.getInstance()
                .build(ShareUri.SHOW_THIRD_SHARE)
                .withString(TITLE, title)
                .withString(DESC, desc)
                .withString(URL, url)
                .withString(ICON, icon)
                .withInt(PARAMS_SHARE_TYPE_KEY, shareTtype);
        // keyValue must not be null, and actionType and dynamic_id must be decimal integers, or
        // Integer.parseInt throws NumberFormatException before any navigation. For example,
        // {actionType=3, actionTarget=home} adds action_type 3 and action_target home.
        if (keyValue.containsKey("actionType")) {
            withInt.withInt(ACTION_TYPE, Integer.parseInt(keyValue.get("actionType")));
        }
        if (keyValue.containsKey("actionTarget")) {
            withInt.withString(ACTION_TARGET, keyValue.get("actionTarget"));
        }
        // A post's id lets the share screen offer sharing into a channel.
        if (keyValue.containsKey("dynamic_id")) {
            withInt.withInt("dynamic_id", Integer.parseInt(keyValue.get("dynamic_id")));
        }
        // Navigates only after every optional extra has been attached to the same Postcard.
        withInt.navigation();
    }

    public void startShowGGShareActivity(Activity currentActivity, String title, String desc, String url, String icon, int requestCode, int actionType,
                                         String actionTarget) {

        // The description goes under the content key here, not desc, and the screen is started for
        // a result with requestCode on currentActivity.
        ARouter.getInstance()
                .build(ShareUri.SHOW_GG_SHARE)
                .withString(TITLE, title)
                .withString(CONTENT, desc)
                .withString(URL, url)
                .withString(ICON, icon)
                .withInt(ACTION_TYPE, actionType)
                .withString(ACTION_TARGET, actionTarget)
                .navigation(currentActivity, requestCode);
    }

    /**
     * Opens the share task list, passing taskTypeId as an int extra.
     */
    public void startShareTaskList(int taskTypeId) {
        ARouter.getInstance().build(ShareUri.SHOW_SHARE_TASK_LIST)
                .withInt("taskTypeId", taskTypeId)
                .navigation();
    }


    /**
     * Holder idiom: the JVM initialises marketModule when ShareInstance is first referenced, which
     * happens only inside getInstance.
     */
    private static class ShareInstance {
        static final ShareModule marketModule = new ShareModule();
    }
}
