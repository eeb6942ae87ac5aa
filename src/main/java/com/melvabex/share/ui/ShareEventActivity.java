/*
 * Presents a panel of share targets (WeChat chat, WeChat moments, QQ, Qzone, the GG screen and a
 * chat channel list) and hands the incoming title, desc, url and icon to the matching ShareHelper
 * call. shareType, read in onCreate, chooses link sharing or image sharing; in image mode icon is
 * a local file decoded into shareBitmap. Outcomes arrive by three routes: QQ results go through
 * onActivityResult into the IUiListener callbacks, WeChat results come in the we_chat_result
 * broadcast, and WXShareSuccessWatcher notifications reach update. Success and failure messages
 * are passed to the static ShareHelper.shareApi callback whenever one is set.
 */
package com.melvabex.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.CustomToast;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.share.R;
import com.melvabex.share.ShareHelper;
import com.melvabex.share.WXShareSuccessWatcher;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ShareEventActivity extends AppCompatActivity implements View.OnClickListener, IUiListener, Observer {

    private int shareType = 1; // 1链接  2图片
    private static String shareSource = "";
    private static int platformCode; //1: QQ; 2:微信; 3:空间; 4: 朋友圈

    private LinearLayout wechatLayout;
    private LinearLayout wechatMomentLayout;
    private LinearLayout qqLayout;
    private LinearLayout zoneLayout;
    private LinearLayout ggLayout;
    private LinearLayout channelLayout;
    private String title;
    private String desc;
    private String url;
    private String icon;
    /**
     * Set only in image mode, and it stays null if the icon path could not be decoded.
     */
    private Bitmap shareBitmap;
    /**
     * Falls back to 0 when the extra is missing; the channel button is visible only when this is
     * above 0.
     */
    private int dynamicId;
    private String actionTarget;
    private int actionType;

    private int wechatScene; //0 -- 聊天列表； 1 -- 朋友圈
    /**
     * Set from the QQ request code in onActivityResult, or from wechatScene in update.
     */
    private String shareScene = "share_one";

    /**
     * Returns false whenever a Tencent session is already valid; otherwise the answer is whether
     * QQ is installed.
     */
    public boolean isQqShareAvailable() {
        if (Tencent.createInstance("YOUR_QQ_APP_ID", GlobalApp.CONTEXT).isSessionValid()) {
            return false;
        } else {
            if (ShareHelper.isQqInstalled(this)) {

                return true;
            } else {

                return false;
            }
        }
    }

    /**
     * Returns true only when WeChat is both installed and reports API support; if either check
     * fails the result is false.
     */
    public boolean isWeChatAvailable() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        boolean installed = wxapi.isWXAppInstalled();

        if (!installed) {
            return false;
        } else if (!wxapi.isWXAppSupportAPI()) {

            return false;
        } else {

            return true;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.share_activity_close_top, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10103: QQ 分享; 10104: QQ 空间分享
        if (requestCode == 10103) {
            shareScene = "share_one";
            // Each QQ result is handed to the Tencent SDK with this activity as the listener, so
            // it surfaces in onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        } else if (requestCode == 10104) {
            shareScene = "share_group";
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        } else if (requestCode == 1) {
            // Request code 1 carries a result intent whose message extra is shown as a toast;
            // GGShareActivity sets that extra on back, on success and on failure.
            CustomToast.showText(data.getExtras().getString("message"));
        }
    }

    @Override
    public void onCancel() {

        // A cancel is passed on to the callback and the panel closes.
        showResult("取消");
        finish();
    }

    @Override
    public void onClick(View v) {
        // Rebuilt on every click; it stands in as the image url for QQ and Qzone link shares when
        // icon is empty.
        String redirectUrl = ApiHolder.getInstance().getRepository().getBaseUrl() + "/api/redirect";

        int viewId = v.getId();
        // A tap on the root view itself closes the panel without sharing.
        if (viewId == R.id.root) {
            finish();
        } else if (viewId == R.id.ll_wechat) {
            wechatScene = 0;
            platformCode =2;


            // Link shares use title, desc and url, while image shares pass the decoded bitmap,
            // which is null if decoding failed.
            if (shareType == 1) {
                ShareHelper.shareWebToWechat(this, title, desc, url);
            } else if (shareType == 2) {
                ShareHelper.shareImageToWechat(shareBitmap);
            }
            isWeChatAvailable();
        } else if (viewId == R.id.ll_wechat_moment) {
            wechatScene = 1;
            platformCode =4;


            if (shareType == 1) {
                ShareHelper.shareWebToWechatCircle(this, title, desc, url);
            } else if (shareType == 2) {
                ShareHelper.shareImageToWechatCircle(shareBitmap);
            }
            isWeChatAvailable();
        } else if (viewId == R.id.ll_qq) {
            platformCode =1;


            if (shareType == 1) {
                // In link mode an empty icon is replaced by the redirect url; in image mode icon,
                // a local file path, is passed unchanged.
                ShareHelper.shareWebToQq(this, title, url, TextUtils.isEmpty(icon) ? redirectUrl : icon, desc, this);
            } else if (shareType == 2) {
                ShareHelper.shareImageToQzone(this, icon, this);
            }
            isQqShareAvailable();
        } else if (viewId == R.id.ll_zone) {
            platformCode =3;

            ArrayList<String> imgs = new ArrayList<>();
            // The Qzone image list always holds exactly one entry, either the icon or the redirect
            // url.
            imgs.add(TextUtils.isEmpty(icon) ? redirectUrl : icon);
            if (shareType == 1) {
                ShareHelper.shareToQzone(this, title, desc, url, imgs, this);
            } else if (shareType == 2) {
                ShareHelper.shareImageToQq(this, icon, this);
            }
            isQqShareAvailable();
        } else if (viewId == R.id.ll_gg) {
            // Only link shares reach the GG screen; in image mode this button does nothing.
            if (shareType == 1){
                // The 1 passed here matches the request code that onActivityResult reads as the GG
                // result.
                ShareHelper.shareToGGActivity(this, title, desc, url, icon,1,actionType,actionTarget);
            }
        } else if (viewId == R.id.ll_channel) {
            // This button is shown only when dynamicId is above 0; see the visibility set at the
            // end of onCreate.
            ChatModule.getInstance().launcherChatChannelList(dynamicId);
        }
    }

    @Override
    public void onComplete(Object resp) {



        // A QQ share that completes counts as success whatever the response object holds.
        notifySuccess();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_layout);
        //接收wxApi 返回的内容进行判断
        registerReceiver(wxResultReceiver, new IntentFilter("we_chat_result"));

        // The root view closes the panel, and each share button below routes to onClick by its
        // view id.
        findViewById(R.id.root).setOnClickListener(this);

        wechatLayout = findViewById(R.id.ll_wechat);
        wechatLayout.setOnClickListener(this);
        wechatMomentLayout = findViewById(R.id.ll_wechat_moment);
        wechatMomentLayout.setOnClickListener(this);
        qqLayout = findViewById(R.id.ll_qq);
        qqLayout.setOnClickListener(this);
        zoneLayout = findViewById(R.id.ll_zone);
        zoneLayout.setOnClickListener(this);
        ggLayout = findViewById(R.id.ll_gg);
        ggLayout.setOnClickListener(this);
        channelLayout = findViewById(R.id.ll_channel);
        channelLayout.setOnClickListener(this);
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        dynamicId = getIntent().getIntExtra("dynamic_id",0);
        actionTarget = getIntent().getStringExtra("action_target");
        actionType = getIntent().getIntExtra("action_type",0);

        // Falls back to link sharing (1) when the caller sets no type.
        shareType = getIntent().getIntExtra("PARAMS_SHARE_TYPE_KEY", 1);

        if (shareType == 2) {
            try {
                // In image mode icon is a file path rather than a url; decodeFile returns null
                // instead of a bitmap when the file cannot be decoded.
                shareBitmap = BitmapFactory.decodeFile(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered here and removed in onDestroy, so a destroyed screen stops receiving update
        // calls.
        WXShareSuccessWatcher.getInstance().addObserver(this);

        // INVISIBLE hides the channel button but keeps its space in the layout.
        channelLayout.setVisibility(dynamicId > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures while detaching the observer or the receiver are printed and ignored, so
        // teardown goes on.
        try {
            WXShareSuccessWatcher.getInstance().deleteObserver(this);
            if (null != wxResultReceiver) {
                unregisterReceiver(wxResultReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(UiError uiError) {

        // The SDK's error message is passed through as the result text before the panel closes.
        showResult(uiError.errorMessage);
        finish();
    }

    @Override
    public void update(Observable o, Object arg) {

        // wechatScene comes from the last WeChat button tap: 0 gives share_one and 1 gives
        // share_group, while any other value leaves shareScene as it was.
        switch (wechatScene) {
            case 0:
                shareScene = "share_one";
                break;
            case 1:
                shareScene = "share_group";
                break;
            default:
                break;
        }

        // The panel closes on every watcher notification, and notifySuccess is not called from
        // here.
        finish();
    }

    private BroadcastReceiver wxResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Null intents and any other action are ignored.
            if (intent == null || !TextUtils.equals("we_chat_result", intent.getAction())) {
                return;
            }
            // A missing error_code reads as -1, which falls to the default branch and is ignored.
            int errCode = intent.getIntExtra("error_code", -1);
            // 0: 成功; -2: 用户取消; -4: 拒绝
            switch (errCode) {
                case 0:
                    notifySuccess();
                    break;
                case -2:

                    showResult("分享取消");
                    break;
                case -4:

                    showResult("分享拒绝");
                    break;
                default:
                    // Unlike the QQ callbacks, none of these branches calls finish.
                    break;
            }
        }
    };


    private void showResult(String msg) {
        // Does nothing when no callback is registered; shareType tells the callback whether a link
        // or an image was shared.
        if (null != ShareHelper.shareApi) {
            ShareHelper.shareApi.onShareResultMessage(shareType, msg);
        }
    }

    private void notifySuccess() {
        // Does nothing without a registered callback; otherwise it reports success for the current
        // shareType.
        if (null != ShareHelper.shareApi) {
            ShareHelper.shareApi.onShareResult(shareType);
        }
    }
}
