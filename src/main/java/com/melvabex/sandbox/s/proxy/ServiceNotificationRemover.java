/*
 * Puts a service into the foreground with a prompt notification, and removes such a notification
 * again. showKeepAliveNotification builds the notification, creates the low-importance KEEP_ALIVE
 * channel where the target and runtime are both API 26 or higher, and starts the foreground. For a
 * negative user id it attaches a tap action and starts this service. onStartCommand posts a
 * similar notification under the same id, then at once calls stopForeground(true) and stops
 * itself.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixtatec.assistant.SandboxConfig;
import com.melvabex.sandbox.R;
import com.melvabex.sandbox.SandboxEnv;
import com.melvabex.sandbox.hook.LocalActivityService;
import com.melvabex.sandbox.service.HostConfig;

/**
 * 清除service无用Notification
 */
public class ServiceNotificationRemover extends Service {

    public static ResolveInfo queryResolveInfo(Context context, int flags) {
        return null;
    }

    public static void showKeepAliveNotification(final Service service, final int userId) {
        HostConfig hostConfig = SandboxEnv.getHostConfig();
        Notification.Builder builder = new Notification.Builder(service.getApplicationContext());
        // Inside sandbox64Package the app's own icon is used; otherwise the host config supplies
        // the icon.
        if (TextUtils.equals(service.getPackageName(), SandboxConfig.sandbox64Package)) {
            builder.setSmallIcon(service.getApplicationInfo().icon);
        }else{
            builder.setSmallIcon(hostConfig.getNotificationIcon());
        }
        builder.setContentTitle((service.getResources().getString(R.string.sandbox_notification_receive_prompt)));
        builder.setContentText(service.getResources().getString(R.string.sandbox_notification_enable_prompt));
        // Only a negative userId gets a tap action. Below JELLY_BEAN_MR2 the tap starts a service
        // from createServiceIntent; from that level on it opens an activity.
        if (userId < 0) {
            //提示NotificationListener
            ResolveInfo resolveInfo = queryResolveInfo(service.getApplicationContext(), 0);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                PendingIntent pendingIntent = PendingIntent.getService(service.getApplicationContext(), 0, createServiceIntent(service, userId), 0);
                builder.setContentIntent(pendingIntent);
            } else {
                Intent intent;
                // A resolved activity is opened directly; otherwise the tap goes to the general
                // notification-listener settings screen.
                if (resolveInfo != null) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    //提示所有的应用
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // FLAG_IMMUTABLE prevents the holder of the PendingIntent from filling in or
                // changing the wrapped intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);
            }
        }
        //仅编译过26并且运行的环境也是26以上时，才会尝试创建前台通知
        if (service.getApplicationInfo().targetSdkVersion >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL = "KEEP_ALIVE";
            // Creating a channel that already exists is allowed by NotificationManager, so calling
            // this on each show is fine.
            NotificationChannel chan = new NotificationChannel(CHANNEL,
                    CHANNEL, NotificationManager.IMPORTANCE_LOW);
            chan.setDescription("KEEP_ALIVE Notification");
            NotificationManager service1 = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            service1.createNotificationChannel(chan);
            builder.setChannelId(CHANNEL);
        }
        // Uses the same notification id as onStartCommand.
        service.startForeground(218759168, builder.getNotification());
        // A negative userId starts this class; otherwise, only below JELLY_BEAN_MR2, cancelJob is
        // called on LocalActivityService for that user.
        if (userId < 0) {
            service.startService(new Intent(service, ServiceNotificationRemover.class));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            LocalActivityService.getInstance().cancelJob(userId);
        }
    }

    /**
     * Example: with has64BitSupport and userId 30, the component is this class in
     * sandbox64Package; with userId 5, or without 64-bit support, it is this class in the caller's
     * own package.
     */
    private static Intent createServiceIntent(Context context, int userId) {
        if (SandboxConfig.has64BitSupport) {
            if (userId >= 24) {
                return new Intent().setComponent(new ComponentName(SandboxConfig.sandbox64Package, ServiceNotificationRemover.class.getName()));
            }
        }
        return new Intent(context.getApplicationContext(), ServiceNotificationRemover.class);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any failure is only logged, and START_NOT_STICKY is still returned.
        try {
            HostConfig hostConfig = SandboxEnv.getHostConfig();
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            if (TextUtils.equals(getApplicationContext().getPackageName(), SandboxConfig.sandbox64Package)) {
                builder.setSmallIcon(getApplicationContext().getApplicationInfo().icon);
            }else{
                builder.setSmallIcon(hostConfig.getNotificationIcon());
            }
            // Below JELLY_BEAN_MR2 fixed English text is used and no tap action is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                builder.setContentTitle("Remove Service Notification");
                builder.setContentText("Remove Service Notification");
            } else {
                builder.setContentTitle(getApplicationContext().getResources().getString(R.string.sandbox_notification_receive_prompt));
                builder.setContentText(getApplicationContext().getResources().getString(R.string.sandbox_notification_enable_prompt));
                ResolveInfo resolveInfo = queryResolveInfo(getApplicationContext(), 0);
                Intent intent1;
                if (resolveInfo != null) {
                    intent1 = new Intent();
                    intent1.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    //提示所有的应用
                    intent1 = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);
            }
            //仅编译过26并且运行的环境也是26以上时，才会尝试创建前台通知
            if (getApplicationInfo().targetSdkVersion >= 26 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL = "KEEP_ALIVE";
                NotificationChannel chan = new NotificationChannel(CHANNEL,
                        CHANNEL, NotificationManager.IMPORTANCE_LOW);
                chan.setDescription("KEEP_ALIVE Notification");
                NotificationManager service1 = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                service1.createNotificationChannel(chan);
                builder.setChannelId(CHANNEL);
            }
            // Goes to the foreground with the shared id, then stopForeground(true) removes that
            // notification and the service stops.
            startForeground(218759168, builder.getNotification());
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return START_NOT_STICKY;
    }

}
