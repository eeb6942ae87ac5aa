/*
 * Serves two operations through ContentProvider.call, while query, insert, update, delete and
 * getType do nothing and return null or 0. The method network_request posts JSON built by
 * buildRequestParams to the API base URL plus a relative path, and returns the response body. The
 * method jump_to_pay turns a JSON product description into a goods bean and starts a payment.
 * Every returned bundle holds result_code, which stays -1 unless the chosen operation completes.
 */
package com.ixtatec.assistant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.ClientInfo;
import com.melvabex.common.DeviceInfo;
import com.melvabex.common.base.bean.MarketBean;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class NativeActiveProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Nothing to set up; returning true reports that the provider loaded.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Parses the caller's JSON, or starts from an empty object, then adds device, caller, token
     * and reqTime, overwriting any keys with the same names. Invalid JSON makes it return an empty
     * string, which call treats as failure.
     */
    public static String buildRequestParams(String requestParams) {
        JSONObject params = new JSONObject();
        String requestJson = "";
        try {
            if (!TextUtils.isEmpty(requestParams)) {
                params = new JSONObject(requestParams);
            }
            params.put("device", DeviceInfo.getDeviceInfo(IPlayApplication.getApp()));
            params.put("caller", ClientInfo.getClientInfo(IPlayApplication.getApp()));
            params.put("token", AccountManager.getInstance().getToken());
            params.put("reqTime", System.currentTimeMillis());
            requestJson = requestJson + params.toString();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return requestJson;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // result_code starts at -1 so that unknown methods and failed operations report it.
        Bundle result = new Bundle();
        int resultCode = -1;
        result.putInt("result_code", -1);

        int action_type;
        // Maps the method name to an action code. Unknown names get -1, which no case handles, so
        // result_code stays -1.
        switch (method) {
            case "network_request":
                action_type = 0;
                break;
            case "jump_to_pay":
                action_type = 1;
                break;
            default:
                action_type = -1;
                break;
        }

        String requestUrl;
        switch (action_type) {
            case 0://network request
                // The caller's requestUrl is appended to the API base URL as a path.
                requestUrl = ApiHolder.getInstance().getApi().getBaseUrl() + extras.getString("requestUrl");
                String requestParams = buildRequestParams(extras.getString("requestParams"));
                if (TextUtils.isEmpty(requestParams)) {
                    break;
                }
                try {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();

                    RequestBody body = RequestBody.create(JsonMediaTypes.jsonMediaType, requestParams);
                    Request request = new Request.Builder().url(requestUrl).post(body).build();
                    // execute blocks the calling thread until the reply arrives or a 10-second
                    // timeout passes. The body is returned under requestResult and result_code
                    // becomes 0.
                    Response response = client.newCall(request).execute();
                    String requestResult = response.body().string();
                    result.putString("requestResult", requestResult);
                    resultCode = 0;
                    result.putInt("result_code", resultCode);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 1:
                try {
                    String payMsg = extras.getString("pay_msg");
                    MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean goodsBean = new MarketBean.ShopListBean.GoodsTypeListBean.GoodsListBean();
                    JSONObject jsonObject = new JSONObject(payMsg);
                    String goodsId = jsonObject.optString("goodsId");
                    String cId = jsonObject.optString("cId");
                    String title = jsonObject.optString("title");
                    String iconUrl = jsonObject.optString("iconUrl");
                    // price is read as an integer in cents: 1999 becomes 19.99f, shown as ￥19.99元,
                    // and 100 shows as ￥1.0元. The original and discount texts are the same.
                    int priceDouble = jsonObject.optInt("price");
                    goodsBean.setGoodsId(goodsId);
                    goodsBean.setGoodsName(title);
                    goodsBean.setGoodsDesc(title);
                    goodsBean.setGoodsImage(iconUrl);
                    goodsBean.setMoneyPay(true);
                    goodsBean.setOriginalPriceText("￥" + String.valueOf(priceDouble / 100.0f) + "元");
                    goodsBean.setDiscountPriceText("￥" + String.valueOf(priceDouble / 100.0f) + "元");
                    goodsBean.setCid(cId);
                    // The red-envelope id defaults to 0 when the extra is absent.
                    int redPacketId = extras.getInt("userRedEnvelopes", 0);
                    MarketPayLauncher.startPay(getContext(), goodsBean, redPacketId, 0, "PVP active");
                    // Set only when the payment start threw no exception; bad or missing pay_msg
                    // JSON leaves -1.
                    result.putInt("result_code", 0);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
        }
        return result;
    }

    /**
     * Accepts every hostname by always returning true.
     */
    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

}
