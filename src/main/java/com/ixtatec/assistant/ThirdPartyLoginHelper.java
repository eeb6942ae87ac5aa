/*
 * Connects QQ and WeChat login, and WeChat payment, to this app's server. For QQ, tencent.login is
 * given this object as its IUiListener, and onComplete passes the returned access_token to
 * loginWithServer. For WeChat, authWithWeChat sends an authorization request, and loginWithWeChat
 * takes a code and goes to loginWithServer. Every path ends in view.onActionFinished: a successful
 * server login passes its rc, and any failure, cancel or missing app passes Integer.MIN_VALUE.
 * loginType is stored by loginWithQQ or authWithWeChat and read by loginWithServer, so one of
 * those must run first.
 */
package com.ixtatec.assistant;

import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.R;
import com.melvabex.login.account.activity.ActionActivity;
import com.melvabex.login.account.model.OrderInfoData;
import com.melvabex.login.account.model.ProfileData;
import com.melvabex.login.account.model.WeChatPayParam;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginHelper implements IUiListener {

    private ProgressView view;
    private String openId;
    /**
     * Set by loginWithQQ or authWithWeChat and sent along with the server login call.
     */
    private int loginType;

    private Bundle payArgs;
    private String pendingTag;

    public ThirdPartyLoginHelper(ProgressView view, String openId) {
        this.view = view;
        this.openId = openId;
    }

    public void clear() {
    }

    /**
     * Reads amount, goods_id, desc, token and out_order_id from args and creates a charge order on
     * the server. On rc 0 it builds a WeChat PayReq from the returned order_info. This method does
     * not receive the outcome of the payment itself.
     */
    public void payWithWeChat(Bundle args, String tag) {
        pendingTag = tag;
        payArgs = args;

        double amount = args.getDouble("amount");
        String goodsId = args.getString("goods_id");
        String desc = args.getString("desc");
        String token = args.getString("token");
        String outOrderId = args.getString("out_order_id");

        ApiProvider.getInstance().getApi().createChargeOrder(amount, token, desc, outOrderId, goodsId)
                .subscribe(new BaseResultObserver<OrderInfoData>() {

                    @Override
                    public void onResult(BaseResult<OrderInfoData> result) {
                        final int rc = result.getRc();
                        String msg = result.getMsg();
                        if (rc == 0) {
                            final WeChatPayParam payParam = result.getData().getOrder_info();
                            final IWXAPI api = WXAPIFactory.createWXAPI(GlobalApp.CONTEXT, "", true);
                            api.registerApp("");
                            // Payment goes ahead only if WeChat is installed and supports the API.
                            // Otherwise the view gets Integer.MIN_VALUE and an install prompt.
                            boolean available = api.isWXAppInstalled()
                                    && api.isWXAppSupportAPI();
                            if (available) {
                                // The request is posted with a 200 ms delay on the Handler of the
                                // calling thread. That thread must therefore have a Looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each PayReq field is copied one-to-one from the server's
                                        // order parameters. The server supplies the signature, so
                                        // nothing is signed locally.
                                        PayReq request = new PayReq();
                                        request.appId = payParam.getAppid();
                                        request.prepayId = payParam.getPrepayid();
                                        request.partnerId = payParam.getPartnerid();
                                        request.packageValue = payParam.getPackage_value();
                                        request.nonceStr = payParam.getNoncestr();
                                        request.timeStamp = payParam.getTimestamp();
                                        request.sign = payParam.getSign();
                                        api.sendReq(request);
                                        view.dismissLoading();
                                        CustomToast.showResource(R.string.account_str_wechat_pay_tip);
                                    }
                                }, 200);
                            } else {
                                view.dismissLoading();
                                view.onActionFinished(Integer.MIN_VALUE);
                                CustomToast.showResource(R.string.account_str_please_install_we_chat);
                            }
                        } else {
                            view.onActionFinished(Integer.MIN_VALUE);
                            CustomToast.showText(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onActionFinished(Integer.MIN_VALUE);
                        view.dismissLoading();
                    }
                });
    }

    /**
     * Login starts only when the session is not valid: tencent.login is posted after 200 ms, with
     * the activity and scope "all". If a session is already valid, the view gets Integer.MIN_VALUE
     * and the install-QQ toast.
     */
    public void loginWithQQ(final Tencent tencent, String openId, String tag, int loginType) {
        pendingTag = tag;
        this.loginType = loginType;

        if (!tencent.isSessionValid()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tencent.login((ActionActivity) view, "all", ThirdPartyLoginHelper.this);
                }
            }, 200);
        } else {
            view.dismissLoading();
            view.onActionFinished(Integer.MIN_VALUE);
            CustomToast.showResource(R.string.account_str_please_install_QQ);
        }
    }

    public void loginWithWeChat(String code) {
        loginWithServer("wechat", code);
    }

    /**
     * rc 0 and rc 1 both count as success. The rc is passed on to the view so that it can tell the
     * two apart.
     */
    private void loginWithServer(String type, String accessToken) {
        ApiProvider.getInstance().getApi().loginByCode(type, accessToken, loginType)
                .subscribe(new BaseResultObserver<ProfileData>() {

                    @Override
                    public void onResult(BaseResult<ProfileData> result) {
                        final int rc = result.getRc();
                        String msg = result.getMsg();
                        if (rc == 0 || 1 == rc) {
                            AccountManager.getInstance().updateAccount(result.getData());
                            AccountManager.getInstance().notifyLogin(result.getData().getProfile());
                            view.onActionFinished(rc);
                        } else {
                            view.onActionFinished(Integer.MIN_VALUE);
                            CustomToast.showText(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onActionFinished(Integer.MIN_VALUE);
                        view.dismissLoading();
                    }
                });
    }

    /**
     * 微信授权
     */
    public void authWithWeChat(final String appId, String tag, int loginType) {
        // The request is sent 200 ms later with scope "snsapi_userinfo". This method does not
        // receive the code that comes back.
        pendingTag = tag;
        this.loginType = loginType;
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(GlobalApp.CONTEXT, "");
        boolean available = wxApi.isWXAppInstalled()
                && wxApi.isWXAppSupportAPI();
        if (available) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wxApi.registerApp("");
                    final SendAuth.Req request = new SendAuth.Req();
                    request.scope = "snsapi_userinfo";
                    request.openId = "";
                    wxApi.sendReq(request);
                }
            }, 200);
        } else {
            view.dismissLoading();
            view.onActionFinished(Integer.MIN_VALUE);
            CustomToast.showResource(R.string.account_str_please_install_we_chat);
        }
    }

    @Override
    public void onCancel() {
        CustomToast.showResource(R.string.account_str_wechat_cancel);
        view.onActionFinished(Integer.MIN_VALUE);
    }

    @Override
    public void onComplete(Object response) {
        // The QQ response is read as JSON from its toString form. A missing access_token or a
        // parse failure ends the action with Integer.MIN_VALUE.
        try {
            JSONObject object = new JSONObject(response.toString());
            if (object.has("access_token")) {
                String accessToken = object.getString("access_token");
                loginWithServer("qq", accessToken);
            } else {
                view.onActionFinished(Integer.MIN_VALUE);
            }
        } catch (JSONException e) {
            view.onActionFinished(Integer.MIN_VALUE);
        }
    }

    @Override
    public void onError(UiError uiError) {
        CustomToast.showResource(R.string.account_str_wechat_retry);
        view.onActionFinished(Integer.MIN_VALUE);
    }

}
