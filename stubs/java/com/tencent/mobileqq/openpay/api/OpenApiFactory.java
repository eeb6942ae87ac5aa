// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay, not served). The SDK knows the
// "pay" API, but mobile QQ is never installed here: nothing is executed and no intent carries a
// pay answer, so no payment ever succeeds.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi() {
            @Override public boolean isMobileQQInstalled() {
                return false;
            }

            @Override public boolean isMobileQQSupportApi(String apiName) {
                return "pay".equals(apiName);
            }

            @Override public boolean execApi(BaseApi api) {
                return false;
            }

            @Override public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                return false;
            }
        };
    }
}
