package com.melvabex.task.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.ixtatec.assistant.CancelAdTask;
import com.ixtatec.assistant.ClickAdTask;
import com.ixtatec.assistant.GetDoingTasksTask;
import com.ixtatec.assistant.NoOpTask;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs task actions named by the "action_code" extra on a background thread.
 */
public class GGService extends Service {

    public static Map<Integer, String> actionCodes = new LinkedHashMap<>();
    public static final ExecutorService threadPool =  Executors.newFixedThreadPool(5);

    /**
     * Created in onCreate, so it is never null when onStartCommand runs.
     */
    private CommandHandler handler = null;
    private HandlerThread handlerThread = null;
    private class CommandHandler extends Handler {
        public CommandHandler(Looper looper){
            super(looper);
        }
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Codes 0 and 2 both run NoOpTask. Any other code, including -1 for a missing extra,
            // does nothing.
            switch (msg.what){
                case 10 :
                    new GetDoingTasksTask().run();
                    break;
                case 3 :
                    new ClickAdTask().run(msg.obj);
                    break;
                case 0:
                    new NoOpTask().run();
                    break;
                case 6 :
                    new CancelAdTask().run(msg.obj);
                    break;
                case 2:
                    new NoOpTask().run();
                    break;
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.handlerThread = new HandlerThread(this.getClass().getName());
        this.handlerThread.start();
        // Bound to the background looper, so actions run off the main thread, one at a time, in
        // arrival order.
        this.handler = new CommandHandler(this.handlerThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int actionCode = intent.getIntExtra("action_code", -1);
            Bundle bundle = intent.getBundleExtra("extra_data");
            // Dropping queued messages with the same code keeps at most one pending run per code.
            // A run already in progress is not stopped.
            this.handler.removeMessages(actionCode);
            this.handler.obtainMessage(actionCode, bundle).sendToTarget();
        }
        // The service is not recreated if it is killed.
        return START_NOT_STICKY;
    }
}
