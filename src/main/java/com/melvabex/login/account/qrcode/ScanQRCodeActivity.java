package com.melvabex.login.account.qrcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.login.ApiProvider;
import com.melvabex.login.account.qrcode.bean.ScanQrResultBean;

/**
 * Scans a QR code through the device's barcode scanner app and sends the scanned URL to the
 * server. The app has no decoder of its own; without a scanner app it says so and closes.
 */
public class ScanQRCodeActivity extends BaseActivity {
    private static final int REQUEST_SCAN = 1;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ScanQRCodeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        try {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            CustomToast.showText("没有可用的扫码应用");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String url = data == null ? null : data.getStringExtra("SCAN_RESULT");
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        ApiProvider.getInstance().getApi().scanQrCode(url).subscribe(new BaseResultObserver<ScanQrResultBean>() {
            @Override
            public void onResult(BaseResult<ScanQrResultBean> result) {
                CustomToast.showText(result.getMsg());
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                finish();
            }
        });
    }
}
