package com.melvabex.chat.activity;

import android.os.Bundle;
import android.view.View;

import com.melvabex.chat.R;
import com.melvabex.common.base.BaseActivity;

/** Celebration screen after donating 666 points or more; a tap closes it. */
public class ScoreSSSActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_score_sss);
        findViewById(R.id.chat_score_sss_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
