/*
 * Offers the login choices and, after a successful login, may ask a new user for an invite code.
 * The buttons start phone binding, old-user login, QQ or WeChat login through ActionActivity, or
 * an info dialog for abroad users. When ClientInfo.isNotAssistantApp is true, the QQ and WeChat
 * buttons are hidden and their handlers only show a toast. The activity registers with
 * AccountManager in onCreate and unregisters in onDestroy. onLogin decides whether to finish at
 * once or open the invite dialog, and a submitted code goes to the login API's getInvitationCode,
 * with the screen finishing once a result comes back.
 */
package com.melvabex.login.account.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.AccountManager;
import com.melvabex.common.ClientInfo;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.utils.DialogUtils;
import com.melvabex.common.utils.LinkUtils;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.account.IAccountListener;

/**
 * 登录和注册页面
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener, IAccountListener {

    /**
     * from page
     */
    private static final String FROM_PAGE = "fromPage";

    /**
     * from param
     */
    private static final String FROM_PARAM = "formParam";
    /**
     * 目标页
     */
    private static final String TARGET_PAGE = "targetPage";
    /**
     * 目标页参数
     */
    private static final String TARGET_PARAM = "targetParam";

    /**
     * 弹窗宽
     */
    private static final int WIDTH = 300;

    /**
     * 弹窗高
     */
    private static final int HEIGHT = 250;
    /**
     * Request code passed to the old-user and third-party login screens. onActivityResult only
     * forwards to super.
     */
    private static final int LOAD_GET_TRAVEL_INFO = 100;
    private Dialog showDialog;
    /**
     * Limits the new-user broadcast to at most one per activity instance.
     */
    private boolean isShowNewUserBenefit;
    /**
     * The trimmed code typed in the invite dialog, read by gotoSendInviteCode.
     */
    private String invite = null;


    /**
     * 注册时候邀请
     */
    private void gotoSendInviteCode() {
        // rc 0 means success: the user is saved as no longer new and the profile is refreshed. Any
        // other rc shows the server message. Either way the loading and invite dialogs close and
        // the activity finishes.
        ApiProvider.getInstance().getLoginApi().getInvitationCode(invite).subscribe(new BaseResultObserver<Data>() {
            @Override
            public void onResult(BaseResult<Data> result) {
                try {
                    // If the activity is already finishing, it returns before the dialogs are
                    // dismissed or finish is called.
                    if (isFinishing()) {
                        return;
                    }
                    if (result.getRc() == 0) {
                        CustomToast.showText(getString(R.string.account_invite_bind_success));
                        AccountManager.getInstance().saveIsNewUser(0);
                        AccountManager.getInstance().refreshProfile();
                    } else {
                        CustomToast.showText(result.getMsg());
                    }
                } catch (Exception e) {
                }
                dismissLoadingDialog();
                // showDialog is null here if the activity was destroyed while the request was pending.
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    private void initView() {
        TextView weiixinLogin = findViewById(R.id.tv_wx_login);
        weiixinLogin.setOnClickListener(this);

        TextView qqLogin = findViewById(R.id.tv_qq_login);
        qqLogin.setOnClickListener(this);

        findViewById(R.id.tv_phone_login).setOnClickListener(this);
        findViewById(R.id.tv_old_user_login).setOnClickListener(this);
        findViewById(R.id.tv_abroad_user_login).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        /**
         * 非助手屏蔽第三方快捷登陆
         */
        if (ClientInfo.isNotAssistantApp(this)) {
            weiixinLogin.setVisibility(View.GONE);
            qqLogin.setVisibility(View.GONE);
        }


    }


    /**
     * 邀请码弹窗
     */
    private void showInvateDialog() {
        // No dialog is built once the activity is finishing.
        if(isFinishing()){
            return;
        }
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.account_dialog_invite_layout, null);
        EditText editText = layout.findViewById(R.id.et_invite_content);
        // Kept in showDialog so the result callback and onDestroy can dismiss it.
        showDialog = DialogUtils.showSizedDialog(layout, this, WIDTH, HEIGHT);
        // Outside touches do not close it. The only exits are OK with a code, or cancel.
        showDialog.setCanceledOnTouchOutside(false);
        layout.findViewById(R.id.invite_code_activity).setOnClickListener((view -> {
                WebViewActivity.start(this, "GG大玩家", "http://h5.eqxiu.com/ls/M0MnryG7");
        }));

        layout.findViewById(R.id.tv_ok).setOnClickListener((view -> {
            invite = editText.getText().toString().trim();
            // An empty or whitespace-only entry shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(invite)) {
                CustomToast.showText(getString(R.string.account_invite_toast_content));
            } else {
                showLoadingDialog();
                gotoSendInviteCode();
            }
        }));

        // Cancel skips the code and also closes the login screen.
        layout.findViewById(R.id.tv_cancle).setOnClickListener((view -> {
            showDialog.dismiss();
            finish();
        }));
    }

    public static void startActivity(Context context) {
        Intent startIntent = new Intent(context, LoginAndRegisterActivity.class);
        // NEW_TASK with CLEAR_TASK makes this screen the root of a fresh task and removes the
        // activities under it. NEW_TASK also allows starting it from an application context.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(startIntent);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChangeed(IAccountInfo iAccountInfo) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
            return;
        }
        if (view.getId() == R.id.tv_old_user_login) {
            OldUserLoginActivity.start(this, LOAD_GET_TRAVEL_INFO, "LoginAndRegisterActivity");
            return;
        }
        if (view.getId() == R.id.tv_qq_login) {
            // Outside the assistant app, third-party login is not started here. The toast depends
            // on whether the assistant package is installed, and the download page opens only when
            // it is not.
            if (ClientInfo.isNotAssistantApp(this)) {

                if (PackageUtils.isPackageInstalled("com.ixtatec.assistant")) {
                    CustomToast.showText("您已安装GG大玩家正式版，请使用正式版登录");
                } else {
                    CustomToast.showText("使用QQ登录,请先安装GG大玩家正式版");
                    LinkUtils.openUrl(this, "http://www.appsite.example/game/download");
                }
            } else {
                ActionActivity.start(this, LOAD_GET_TRAVEL_INFO, "qq", "LoginAndRegisterActivity",0);
            }
            return;
        }
        if (view.getId() == R.id.tv_wx_login) {
            if (ClientInfo.isNotAssistantApp(this)) {
                if (PackageUtils.isPackageInstalled("com.ixtatec.assistant")) {
                    CustomToast.showText("您已安装GG大玩家正式版，请使用正式版登录");
                } else {
                    CustomToast.showText("使用微信登录,请先安装GG大玩家正式版");
                    LinkUtils.openUrl(this, "http://www.appsite.example/game/download");
                }
            } else {
                ActionActivity.start(this, LOAD_GET_TRAVEL_INFO, "wechat", "LoginAndRegisterActivity",0);
            }
            return;
        }

        // An info-only dialog whose button cancels it.
        if (view.getId() == R.id.tv_abroad_user_login) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.account_dialog_abroad_user_login, null);
            AlertDialog tv_know = new AlertDialog.Builder(this).setView(inflate).show();
            inflate.findViewById(R.id.tv_know).setOnClickListener(view1 -> {
                tv_know.cancel();
            });
            return;
        }

        if (view.getId() == R.id.tv_phone_login) {
            // Passes the current profile, serialized as JSON, to the bind-phone screen.
            BindTelActivity.start(this, 0, new Gson().toJson(AccountManager.getInstance().getProfile()), "LoginAndRegisterActivity");
            return;
        }



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_activity_register_login);
        initView();
        // Registers for onLogin. It is paired with removeListener in onDestroy.
        AccountManager.getInstance().addListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeListener(this);
        // Nulling showDialog lets a late invite-code result skip dismissing it.
        if (showDialog != null) {
            showDialog.dismiss();
            showDialog = null;
        }

    }

    /**
     * Sends the widget request broadcast once, for a logged-in user who has not received the
     * new-user gift. The profile is then refreshed. The invite dialog opens only if the user still
     * lacks the gift and isFirstInvite is true, and setFirstInvite(false) makes that prompt happen
     * once. In every other case the screen finishes.
     */
    @Override
    public void onLogin(IAccountInfo iAccountInfo) {
        //登录后，有新手任务
        if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().getProfile().isHasGotNewUserGift()
                && !isShowNewUserBenefit) {
            isShowNewUserBenefit = true;
            sendBroadcast(new Intent("com.ixtatec.assistant.request.widget"));
        }
        AccountManager.getInstance().refreshProfile();
        if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().getProfile().isHasGotNewUserGift() && AccountManager.getInstance().isFirstInvite()) {
            showInvateDialog();
            AccountManager.getInstance().setFirstInvite(false);
        } else {
            finish();
        }
    }

    @Override
    public void onLogout() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
