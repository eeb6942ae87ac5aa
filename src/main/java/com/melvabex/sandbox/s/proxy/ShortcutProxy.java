/*
 * Activity started from a shortcut: it parses the shortcut data, resolves the target activity
 * through the sandbox package manager for that user, and either starts it or shows a toast with
 * the host app name, finishing in every case.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.ixtatec.assistant.ActionMapper;
import com.melvabex.sandbox.SandboxEnv;
import com.melvabex.sandbox.service.HostConfig;
import com.melvabex.sandbox.service.SandboxEngine;

/***
 * 快捷方式代理
 */
public class ShortcutProxy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SandboxEngine engine = SandboxEngine.get(this);
        // A null result means the intent holds no shortcut data, so nothing is launched.
        ActionMapper.ShortcutData info = ActionMapper.parseShortcut(getIntent());
        if (info == null) {
            finish();
            return;
        }
        ResolveInfo resolveInfo = engine.getPackageManager().resolveActivity(info.userId, info.intent, 0);
        // A toast is shown when nothing resolves, when the match has no activityInfo, or when its
        // package is disabled for that user; the toast holds only the host app name.
        if (resolveInfo == null
                || resolveInfo.activityInfo == null
                || !engine.getPackageManager().isPackageEnabled(info.userId, resolveInfo.activityInfo.packageName)) {
            HostConfig hostConfig = SandboxEnv.getHostConfig();
            final String appName = hostConfig.getAppName();
            Toast.makeText(getApplicationContext(), appName, Toast.LENGTH_LONG).show();
        } else {
            // Started under the shortcut's user id with the unresolved intent; resolveActivity
            // above serves only as a check.
            engine.startActivity(info.userId, info.intent);
        }
        finish();
    }
}
