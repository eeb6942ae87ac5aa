/*
 * Carries out one third-party step, chosen by the "action" extra: QQ login, WeChat authorization
 * or WeChat payment, through ThirdPartyLoginHelper. onCreate reads the extras, then startAction
 * shows a loading dialog, registers two broadcast receivers and dispatches on the action. WeChat
 * results arrive as broadcasts, while QQ results arrive through onActivityResult into the Tencent
 * SDK. onDestroy dismisses the dialog, clears the helper and unregisters both receivers, which
 * depends on startAction having registered them first.
 */
package com.melvabex.login.account.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ixtatec.assistant.ProgressView;
import com.ixtatec.assistant.ThirdPartyLoginHelper;
import com.tencent.tauth.Tencent;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.login.R;

public class ActionActivity extends BaseActivity implements ProgressView {
    private String action;
    private String fromPage;
    private int isBind;
    private Bundle payBundle;

    private ThirdPartyLoginHelper shareHelper;

    /**
     * Built when the activity is constructed, using the application context, so it already exists
     * when onActivityResult forwards QQ results to it.
     */
    private Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", GlobalApp.CONTEXT);

    private void readIntentExtras() {
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        fromPage = intent.getStringExtra("fromPage");
        isBind = intent.getIntExtra("is_bind", 0);
    }

    /**
     * Uses startActivityForResult so the caller's onActivityResult runs once this screen finishes.
     * The caller's request code passes through unchanged.
     */
    public static void start(Activity activity, int requestCode, String action, String fromPage, int isBind) {
        Intent intent = new Intent(activity, ActionActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("is_bind", isBind);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ result goes both to the instance and to the static Tencent handler, which gets
        // shareHelper as its listener.
        tencent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper);
    }

    private void startAction() {
        showLoadingDialog();

        //微信登录获取code Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("we_chat_result");
        // Both receivers are registered for every action, not only the WeChat ones, because
        // onDestroy unregisters both unconditionally.
        registerReceiver(wechatCodeReceiver, intentFilter);

        //微信支付结果 Receiver
        IntentFilter shareFilter = new IntentFilter();
        shareFilter.addAction("we_chat_pay_result");
        registerReceiver(payResultReceiver, shareFilter);
        //第三方登录与支付帮助类
        shareHelper = new ThirdPartyLoginHelper(this, action);
        // An action other than these three starts nothing, so the loading dialog stays up until
        // the screen is closed.
        switch (action) {
            case "qq":
                shareHelper.loginWithQQ(tencent, action, fromPage, isBind);
                break;
            case "wechat":
                shareHelper.authWithWeChat(action, fromPage, isBind);
                break;
            case "pay_wechat":
                // The payment parameters are read from a bundle extra whose key is the action
                // string itself, "pay_wechat".
                payBundle = getIntent().getBundleExtra(action);
                shareHelper.payWithWeChat(payBundle, fromPage);
                break;
        }
    }

    //接受微信登录的Code
    private BroadcastReceiver wechatCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing error_code falls back to -2, which is not 0, so the screen simply
            // finishes. Only 0 goes on to trade the received code for a login.
            int resultCode = intent.getIntExtra("error_code", -2);
            switch (resultCode) {
                case 0:
                    String code = intent.getStringExtra("we_chat_code");
                    shareHelper.loginWithWeChat(code);
                    break;
                default:
                    finish();
                    break;
            }
        }
    };
    //接受微信充值结果
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fallback is MIN_VALUE + 1, which matches no case, so a missing code shows no
            // toast yet still finishes. Only 0 sets RESULT_OK.
            int resultCode = intent.getIntExtra("error_code", Integer.MIN_VALUE + 1);
            switch (resultCode) {
                case 0:
                    CustomToast.showText("充值成功");
                    ActionActivity.this.setResult(Activity.RESULT_OK);
                    break;
                case Integer.MIN_VALUE:
                case -1:
                    CustomToast.showText("支付失败");
                    break;
                case -2:
                    CustomToast.showText("取消支付");
                    break;
            }
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_action);
        readIntentExtras();
        startAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // shareHelper is always set here, because onCreate always calls startAction.
        shareHelper.clear();

        unregisterReceiver(wechatCodeReceiver);
        unregisterReceiver(payResultReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActionFinished(int result) {
        // The caller receives 100 rather than RESULT_OK, so it can tell this completion apart from
        // a successful payment.
        setResult(100);
        finish();
    }
}
