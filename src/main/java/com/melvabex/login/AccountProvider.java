package com.melvabex.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.common.utils.LogUtils;
import com.melvabex.common.ClientInfo;
import com.melvabex.common.DeviceInfo;
import com.melvabex.common.base.BaseProvider;

import org.json.JSONObject;

public class AccountProvider extends BaseProvider {
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle result = new Bundle();
        if ("jo_get_token_from_gg".equals(method)) {
            String action = extras.getString("action");
            LogUtils.error("<LoginInfoProvider> Action : %s ", action);
            if ("getToken".equals(action)) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("token", AccountManager.getInstance().getToken());
                        object.put("nickname", AccountManager.getInstance().getNickname());
                        object.put("avatar_url", AccountManager.getInstance().getProfile().getAvatarUrl());
                        object.put("score", AccountManager.getInstance().getScore());
                        object.put("diamond", AccountManager.getInstance().getDiamond());
                        object.put("uid",AccountManager.getInstance().getUid());
                        object.put("devices_info",DeviceInfo.getDeviceInfo(getContext()));
                        object.put("calls_info", ClientInfo.getClientInfo(getContext()));
                    } catch (Exception ex) {
                        // ignore
                    }
                    result.putString("login_info", object.toString());
                }
            }
        }
        return result;
    }
}
