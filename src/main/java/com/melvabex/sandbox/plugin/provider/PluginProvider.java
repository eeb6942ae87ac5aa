/*
 * Answers provider call requests by matching the method string against ProviderMethod names. Each
 * match is dispatched to the chat bridge or to the account, market, task or sandbox modules.
 * Queries place their answer in the returned Bundle, mostly as a string under the Result key.
 * Commands return the Bundle empty. A call with null extras does nothing and returns an empty
 * Bundle, even for methods that read nothing from extras. The RequestApi branch also inspects the
 * response through checkResult before returning it.
 */
package com.melvabex.sandbox.plugin.provider;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.sandbox.ApiClientHolder;
import com.melvabex.sandbox.DefaultUser;
import com.melvabex.sandbox.SandboxManager;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.market.MarketModule;
import com.melvabex.service.task.TaskModule;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PluginProvider extends AbstractPluginProvider {

    @Override
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {

        // A Bundle is always returned, never null, although the signature allows null.
        Bundle result = new Bundle();

        if (extras != null) {

            /** 注册binder */
            if (TextUtils.equals(method, ProviderMethod.InitConnection.getMethod())) {
                ChatBridge.getInstance().registerConnection(extras);
            }

            else if (TextUtils.equals(method, ProviderMethod.SendTextMessage.getMethod())) {
                ChatBridge.getInstance().sendTextMessage(extras);
            }

            else if (TextUtils.equals(method, ProviderMethod.reSendTextMessage.getMethod())) {
                ChatBridge.getInstance().resendTextMessage(extras);
            }

            /** 获取聊天服务状态 */
            else if (TextUtils.equals(method, ProviderMethod.XmppServerState.getMethod())) {
                // Only this branch stores a boolean rather than a string.
                result.putBoolean(ProviderKey.XmppServerAvaliable.Key(), ChatModule.getInstance().isXmppConnected());
            }

            /** 执行登录流程 */
            else if (TextUtils.equals(method, ProviderMethod.Login.getMethod())) {
                AccountModule.getInstance().login();
            }

            /** 请求接口 */
            else if (TextUtils.equals(method, ProviderMethod.RequestApi.getMethod())) {

                String url = extras.getString(ProviderKey.RequestUrl.Key());
                String params = extras.getString(ProviderKey.RequestParams.Key());

                // An empty or missing URL leaves the Result key unset.
                if (!TextUtils.isEmpty(url)) {
                    // The request runs synchronously on the calling thread.
                    Call<ResponseBody> call = ApiClientHolder.getInstance().getApiService().requestApi(url, params);
                    String json = null;
                    try {
                        // A failed request or a null body is caught here and leaves json null.
                        // That null still goes to checkResult and is stored as the Result.
                        ResponseBody body = call.execute().body();
                        json = body.string();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    checkResult(url, json);

                    result.putString(ProviderKey.Result.Key(), json);
                }
            }

            /** 获取当前登陆用户数据 */
            else if (TextUtils.equals(method, ProviderMethod.AccountIno.getMethod())) {
                String data = UtilJsonParse.objToJsonString(AccountModule.getInstance().getAccountInfo());
                AccountModule.getInstance().getToken();
                result.putString(ProviderKey.Result.Key(), data);
            }

            /** 获取token */
            else if (TextUtils.equals(method, ProviderMethod.Token.getMethod())) {
                result.putString(ProviderKey.Result.Key(), AccountModule.getInstance().getToken());
            }

            /** 获取宿主配置信息 */
            else if (TextUtils.equals(method, ProviderMethod.Config.getMethod())) {
                // A JSONException is swallowed, so the returned object may hold only the entries
                // put before the failure.
                JSONObject obj = new JSONObject();
                try {
                    obj.put(ProviderKey.FlipHideWindow.Key(), AppPreferences.isFlipHideFloatWindowPermission());
                    obj.put(ProviderKey.UseSystemWindow.Key(), AppPreferences.isSystemFloatWindow());
                    obj.put(ProviderKey.Config.Key(), AppPreferences.getGiftListJson());
                    obj.put(ProviderKey.Api.Key(), BaseResult.toJson(ApiHolder.getInstance().getSettings().getApiResult()));
                } catch (JSONException e) {
                }
                result.putString(ProviderKey.Result.Key(), obj.toString());
            }

            /** 启动积分支付 */
            else if (TextUtils.equals(ProviderMethod.ScoreLess.getMethod(), method)) {
                String json = extras.getString(ProviderKey.ScoreBuyJson.Key());
                MarketModule.getInstance().startScoreLessActivtiyWithPayJson(json);
                block();
            }

            /** 打开商城列表 */
            else if (TextUtils.equals(ProviderMethod.Recharge.getMethod(), method)) {
                MarketModule.getInstance().startMarketListActivity();
                block();
            }

            else if (TextUtils.equals(ProviderMethod.NotifyClientUnlockMessage.getMethod(), method)) {
                String msgId = extras.getString(ProviderKey.MessageId.Key());
                ChatModule.getInstance().unlockMessage(msgId);
            }

            else if (TextUtils.equals(ProviderMethod.WakeLock.getMethod(), method)) {
                String gamePkgName = extras.getString(ProviderKey.PackageName.Key());
                String gameLauncherName = extras.getString(ProviderKey.ClassName.Key());
                // The activity is launched for the fixed default sandbox user, not a user taken
                // from extras.
                SandboxManager.launchActivity(getContext(), DefaultUser.userId, gamePkgName, gameLauncherName);
            }

            else if (TextUtils.equals(ProviderMethod.ReceiveScore.getMethod(), method)) {
                TaskModule.getInstance().taskListActivity();
                block();
            }
        }

        return result;
    }

    /**
     * Parses the raw response into a BaseResult. The profile is refreshed only when parsing
     * succeeds, the result reports success, and the URL contains either reward substring. For
     * example, a successful response from a URL ending in reward_gift triggers updateProfile. A
     * failed response from the same URL, or a successful one from any other URL, does not.
     */
    public void checkResult(String url, String json) {
        BaseResult result = BaseResult.fromJson(json, Data.class);
        if (result != null && result.isSuccessful()) {
            if (url.contains("reward_gift") || url.contains("reward_jump_sort")) {
                AccountModule.getInstance().updateProfile();
            }
        }
    }
}
