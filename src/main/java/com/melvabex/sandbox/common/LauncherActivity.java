/*
 * Shows a loading screen while a sandboxed app is started for a given user id. launchPackage
 * resolves the app's launch intent and hands off to launchWithInfo. launchWithInfo starts the app
 * directly when its process is ready and it was launched before for that user; otherwise it opens
 * this activity with the uid, package name and resolved activity info as extras. onCreate reads
 * those extras, applies the target activity's fullscreen setting, and calls scheduleLaunch.
 * scheduleLaunch runs launchRunnable on a new thread after 500 ms and also posts timeoutRunnable,
 * which shows a failure dialog. onDestroy removes both pending callbacks.
 */
package com.melvabex.sandbox.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.DeviceInfoUtils;
import com.ixtatec.assistant.VirtualPackageManager;
import com.melvabex.sandbox.SandboxManager;
import com.ixtatec.assistant.ConfigPreferences;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.module.sandbox.R;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.service.AppLaunchTracker;
import com.melvabex.sandbox.service.AltPackageManager;
import com.melvabex.sandbox.service.SandboxEngine;
import com.melvabex.sandbox.weight.loading.LauncherLoadingView;
import com.melvabex.service.account.AccountModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LauncherActivity extends BaseActivity implements Handler.Callback {
    /**
     * Created with the activity, so the launch delay, the timeout and the dialog are posted to the
     * thread that created it.
     */
    private Handler handler = new Handler(this);

    private int uid;
    private String packageName;
    private CharSequence appLabel;
    private Intent launchIntent = null;
    private ActivityInfo activityInfo;
    private PackageInfo packageInfo;

    /**
     * Runs on a worker thread started by scheduleLaunch. The app is force-stopped first so it
     * starts from a fresh process. A launch intent arrives only when launchWithInfo was called
     * with exposeExtra true; otherwise the app's home screen is opened.
     */
    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessageDelayed(1, 100);
            forceStopPackage();
            handler.removeMessages(1);
            handler.sendEmptyMessage(2);

            SandboxEngine engine = SandboxEngine.getInstance(LauncherActivity.this);
            if (launchIntent != null) {
                engine.startActivity(uid, launchIntent);
            } else {
                SandboxManager.openHome(LauncherActivity.this, uid, packageName);
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    };
    /**
     * Fires 15 s or 60 s after scheduling unless onDestroy removes it first. Both buttons reset
     * the engine and finish, so the user cannot stay on the loading screen.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                errorDialog= new AlertDialog.Builder(LauncherActivity.this)
                        .setCancelable(false)
                        .setMessage("应用启动失败")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SandboxEngine.getInstance(LauncherActivity.this).resetState();
                                finish();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SandboxEngine.getInstance(LauncherActivity.this).resetState();
                                finish();
                            }
                        }).show();
            }catch (Exception e){
            }
        }
    };

    /**
     * Does nothing when the package has no launch intent or the sandbox cannot resolve it. Any
     * exception is printed and swallowed. exposeExtra is false here, so the loading screen opens
     * the app's home rather than the intent.
     */
    public static void launchPackage(Context context, int userId, String packageName, String applicationName) {

        final SandboxEngine engine = SandboxEngine.getInstance(context);
        AltPackageManager altPm = engine.getAltPackageManager();

        Intent launchIntent;
        try {
            VirtualPackageManager packageManager = new VirtualPackageManager(context);
            launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                ResolveInfo resolveInfo = altPm.resolveActivity(userId, launchIntent, 0);
                if (resolveInfo != null) {
                    launchWithInfo(context, userId, launchIntent, resolveInfo, applicationName, packageName, false);
                }
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static void launchWithInfo(Context context, int userId, Intent launchIntent, ResolveInfo resolveInfo, String applicationName, String packageName, boolean exposeExtra) {


        final SandboxEngine engine = SandboxEngine.getInstance(context);
        AltPackageManager altPm = engine.getAltPackageManager();

        // A flagged package only shows a toast and is not started.
        if (altPm.isPackageFlagged(packageName)) {
            Toast.makeText(context, "isLockedPackage:" + packageName, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean launched = false;

        String processName;
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            processName = DeviceInfoUtils.joinProcessName(resolveInfo.activityInfo.processName, resolveInfo.activityInfo.packageName);
        } else {
            processName = packageName;
        }

        // A non-negative result from prepareProcess counts as the process being ready.
        if (engine.prepareProcess(packageName) >= 0) {
            launched = true;
        }

        // a package that was never launched before goes through the loading screen
        if (launched && !AppLaunchTracker.getInstance(context.getApplicationContext()).hasLaunched(userId, packageName)) {
            launched = false;
        }

        // The direct path skips the loading screen entirely.
        if (launched) {
            engine.activatePackage(userId, packageName);
            if (exposeExtra) {
                engine.startActivity(userId, launchIntent);
            } else {
                SandboxManager.openHome(context, userId, packageName);
            }
        } else {
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                // For an alias, the real target activity is resolved so the ActivityInfo passed on
                // describes it. The launch intent is redirected only if it was already explicit.
                if (resolveInfo.activityInfo.targetActivity != null) {
                    ComponentName component = new ComponentName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.targetActivity);
                    resolveInfo = altPm.resolveActivity(userId, new Intent().setComponent(component), 0);
                    if (launchIntent.getComponent() != null) {
                        launchIntent.setComponent(component);
                    }
                }
                if (resolveInfo != null) {
                    Intent intent = new Intent(context, LauncherActivity.class);
                    intent.putExtra("com.melvabex.sandbox.uid", userId);
                    intent.putExtra("com.melvabex.sandbox.package", packageName);
                    intent.putExtra("com.melvabex.sandbox.activity_info", resolveInfo.activityInfo);
                    if(exposeExtra){
                        intent.putExtra("com.melvabex.sandbox.launchintent", launchIntent);
                    }

                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Both branches call scheduleLaunch. Only logged-in accounts with VIP type 2 or character 1
     * keep the loading view's animation and description; all others have them stopped and hidden
     * first.
     */
    private void checkVipThenLaunch() {
        LauncherLoadingView launcherLoadingView = findViewById(R.id.loading_view);
        FrameLayout adLayout = findViewById(R.id.layId_ad);
        if (AccountModule.getInstance().isLogined()
                && (AccountModule.getInstance().getAccountInfo().getVipType() == 2 || AccountModule.getInstance().getAccountInfo().getCharacter() == 1)) {
            scheduleLaunch();
        }else{
            launcherLoadingView.stopJumping();
            launcherLoadingView.dismissDesc();
            scheduleLaunch();
        }
    }

    private void forceStopPackage() {
        SandboxEngine engine = SandboxEngine.getInstance(this);
        final AltPackageManager altPackageManager = engine.getAltPackageManager();
        engine.forceStop(uid, packageName);
    }

    /**
     * The timeout is 15 s for a package already in launchedPackages and 60 s otherwise. On the
     * first launch the package is added to the set and the set is persisted, so the next launch of
     * the same package gets 15 s.
     */
    void scheduleLaunch() {
        handler.postDelayed(()-> new Thread(launchRunnable).start(),500);

        int delayMillis ;
        if (launchedPackages.contains(packageName)) {
            delayMillis = 15 * 1000;
        } else {
            delayMillis = 60*1000;
            launchedPackages.add(packageName);
            ConfigPreferences.getInstance().putStringSet("launched_package_set", launchedPackages);
        }
        handler.postDelayed(timeoutRunnable, delayMillis);
    }



    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        }
        return true;
    }

    private Set<String> launchedPackages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            // The -1 default makes a missing uid fail the check below.
            uid = intent.getIntExtra("com.melvabex.sandbox.uid", -1);
            packageName = intent.getStringExtra("com.melvabex.sandbox.package");
            activityInfo = intent.getParcelableExtra("com.melvabex.sandbox.activity_info");
            launchIntent = intent.getParcelableExtra("com.melvabex.sandbox.launchintent");

            // Without a valid uid, package name and activity info, the screen closes before any
            // layout or launch is set up.
            if (uid < 0 || TextUtils.isEmpty(packageName) || activityInfo == null) {
                finish();
            } else {
                packageInfo = SandboxManager.getPackageInfoWithFlags(this, packageName, 0);
                if (packageInfo != null) {
                    appLabel = PackageLabels.getLabel(packageInfo);
                }
                ComponentName targetComponent = new ComponentName(activityInfo.packageName, activityInfo.name);
                VirtualPackageManager virtualPackageManager = new VirtualPackageManager(this);
                // The theme is built from the target app's own resources so its style ids resolve.
                Resources resources = virtualPackageManager.getResourcesForActivity(targetComponent);
                Resources.Theme theme = resources.newTheme();
                theme.applyStyle(activityInfo.getThemeResource(), true);
                TypedArray ta = theme.obtainStyledAttributes(R_ALT.styleable.Window.get());
                boolean windowIsFullscreen = ta.getBoolean(R_ALT.styleable.Window_windowFullscreen.get(), false);
                ta.recycle();
                // requestWindowFeature has to run before setContentView, which is why this check
                // comes before the layout is set.
                if (windowIsFullscreen) {
                    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                setContentView(R.layout.sandbox_activity_launcher);

                // Null when nothing has been stored yet, which is replaced by an empty set.
                launchedPackages = ConfigPreferences.getInstance().getStringSetValue("launched_package_set");
                if (launchedPackages == null) {
                    launchedPackages = new HashSet<>();
                }
                checkVipThenLaunch();

                Map<String,Object> map = new HashMap<>();
                map.put("pkgName",packageName);
                map.put("pageName","LauncherActivity");
                pageStart("LauncherActivity");
                pageSuccess("LauncherActivity",map);
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
            finish();
        }
    }

    AlertDialog errorDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageEnd("LauncherActivity");
        // Removing the pending launch and the timeout stops the game from starting and the dialog
        // from being built once the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if(errorDialog != null){
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    @Override
    protected void onPause() {
        // The failure dialog is dismissed and dropped when the activity pauses. timeoutRunnable is
        // posted once per scheduleLaunch, so the dialog is not rebuilt on resume.
        if(errorDialog != null){
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
