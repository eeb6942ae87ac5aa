package com.melvabex.login.account.qrcode;

import android.os.Bundle;
import android.widget.ImageView;

import com.ixtatec.assistant.AccountManager;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;

/**
 * Shows the signed-in user's own QR code (the picture at the profile's QR code URL).
 */
public class MyQrCodeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView codeView = new ImageView(this);
        setContentView(codeView);
        GlideUtils.loadImageView(this, AccountManager.getInstance().getProfile().getQRCodeUrl(), codeView);
    }
}
