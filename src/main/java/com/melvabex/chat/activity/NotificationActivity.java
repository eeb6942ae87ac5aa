package com.melvabex.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixtatec.assistant.MyNotifyFragment;
import com.melvabex.chat.R;
import com.melvabex.common.base.BaseActivity;

/** The system notification list (MyNotifyFragment) opened from the message centre. */
public class NotificationActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_notification);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.notification_container, new MyNotifyFragment())
                .commit();
    }
}
