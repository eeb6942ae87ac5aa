/*
 * Activity that unwraps a pending-intent payload, launches the wrapped intent inside the sandbox
 * and then finishes at once, whether or not anything was started.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatec.assistant.ActionMapper;
import com.melvabex.sandbox.hook.LocalActivityService;
import com.melvabex.sandbox.service.SandboxEngine;

public class PendingIntentActivityProxy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SandboxEngine engine = SandboxEngine.get(this);
        Intent intent = getIntent();
        // A null result means the intent carries no recognised payload, and the activity just
        // finishes.
        ActionMapper.PendingIntentData info = ActionMapper.parsePendingIntent(intent, true);
        if (info != null) {
            // The launch is dropped when the target sandbox user or app is not running; each check
            // applies only when the payload carries a user id or package name.
            if (info.hasUserId() && !engine.isUserRunning(info.userId)) {
                finish();
                return;
            }
            if (info.hasPackageName() && !engine.isAppRunning(info.userId, info.packageName)) {
                finish();
                return;
            }
            // FLAG_ACTIVITY_FORWARD_RESULT makes any result go to the original requester rather
            // than to this proxy.
            info.intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            // The result target is kept only when this proxy is not the task root; the caller's
            // record is null if LocalActivityService has no instance.
            if (info.resultTo != null && !isTaskRoot()) {
                LocalActivityService service = LocalActivityService.getInstance();
                LocalActivityService.ActivityRecord record = service != null ? service.getActivityRecord(info.resultTo) : null;
                // Setting the class loader lets the wrapped intent's extras be read with this
                // app's classes.
                ActionMapper.setClassLoader(info.intent, getClassLoader());
                engine.startActivity(this, info.userId, info.resultWho, info.resultTo, record, null, info.intent, null, -1);
            } else {
                ActionMapper.setClassLoader(info.intent, getClassLoader());
                engine.startActivity(this, info.userId, null, null, null, null, info.intent, null, -1);
            }

        }
        // Reached on every path that did not return early, including a null payload.
        finish();
    }

}
