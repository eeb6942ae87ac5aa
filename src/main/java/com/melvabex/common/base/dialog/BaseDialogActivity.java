package com.melvabex.common.base.dialog;

import com.melvabex.common.base.BaseActivity;

/**
 * Base of the screens shown as a dialog over the previous one (dialog theme in the manifest):
 * no slide animation when it closes.
 */
public abstract class BaseDialogActivity extends BaseActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
