/*
 * Receives the QQ payment SDK's callback and forwards the outcome to the shared PayObserveManager.
 * Both onCreate and onNewIntent pass the current intent to the IOpenApi, which calls back
 * onOpenResponse on this activity. That method posts code 0 or -1 tagged "qq" and then closes the
 * activity. The api field is set in onCreate, and onNewIntent relies on it already being there.
 */
package com.melvabex.ggpay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatec.assistant.PayConfig;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.melvabex.ggpay.domesticpay.PayObserveManager;

public class QQPayCallbackActivity extends Activity implements IOpenApiListener {

    private IOpenApi api;

    /**
     * Skips finish when the activity is already closing, so it is not called twice.
     */
    private void finishSafely() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = OpenApiFactory.getInstance(this, PayConfig.platform);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in line with the latest callback delivered
        // to this reused instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            // A non-null response of any other type posts nothing, but the activity still closes
            // below.
            if (baseResponse instanceof PayResponse) {
                // 成功为 0，失败为 -1
                PayObserveManager.getInstance().postResult(baseResponse.isSuccess() ? 0 : -1
                        , "qq", baseResponse.retMsg);
            }
        } else {
            PayObserveManager.getInstance().postResult(-1, "qq", "QQ支付失败，onOpenResponse response is null");
        }
        // Runs after every callback, so the activity closes whatever the response was.
        finishSafely();
    }
}
