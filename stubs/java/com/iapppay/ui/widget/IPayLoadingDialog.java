// Stand-in for the iapppay SDK's loading dialog (not served): one shared progress dialog.
package com.iapppay.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class IPayLoadingDialog {
    private static ProgressDialog dialog;

    public static void showDialog(Activity activity, String message) {
        dismissDialog();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
