/*
 * Starts a domestic payment and waits for its outcome. It reads the "extraData" bundle from its
 * intent, takes the "platform" entry from it and passes both to PayRouter. It observes
 * PayObserveManager while it waits. When a result arrives, update copies the result bundle into
 * the activity result and finishes. The caller reads the real outcome from the extras.
 */
package com.melvabex.ggpay.domesticpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatec.assistant.PayRouter;

import java.util.Observable;
import java.util.Observer;

public class PayActivity extends Activity implements Observer {

    public static final String TAG = PayActivity.class.getSimpleName();
    private String platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // Registering before the route call makes sure this activity is already an observer when
        // any result is delivered.
        PayObserveManager.getInstance().addObserver(this);
        try {
            Bundle extras = getIntent().getBundleExtra("extraData");
            platform = extras.getString("platform");
            PayRouter.route(this, platform, extras, null);
        } catch (Exception e) {
            // Any failure, such as a missing extraData bundle, is reported as -1 through the same
            // observer path, and that path then finishes this activity.
            PayObserveManager.getInstance().postResult(-1, platform, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is a process-wide singleton, so this activity must unregister or it stays in
        // the observer list.
        PayObserveManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK is set for failures too; the outcome is carried in the payPayResultCode extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
