/*
 * Shows a small chooser for how channel members are sorted. Picking default stores false and
 * returns result code 111, while picking liveness stores true and returns 222. Tapping the root
 * closes without setting a result. onResume highlights whichever option the stored preference
 * selects.
 */
package com.melvabex.chat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.common.utils.AppPreferences;

public class SortChannelMemberActivity extends AppCompatActivity {

    private TextView livenessView;
    private TextView defaultView;

    private void initViews() {
        livenessView = (TextView) findViewById(R.id.sort_liveness);
        defaultView = (TextView) findViewById(R.id.sort_default);
        findViewById(R.id.sort_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code is set before finish, so the caller receives it.
                setResult(111);
                AppPreferences.setMembersSort(false);
                finish();
            }
        });
        findViewById(R.id.sort_liveness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLivenessSort();
            }
        });
        findViewById(R.id.channel_sort_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    public void onLivenessSort() {
        setResult(222);
        AppPreferences.setMembersSort(true);
        finish();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_sort_channel_member);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the highlight follows the stored preference.
        if (AppPreferences.isMembersSort()) {
            livenessView.setTextColor(getResources().getColor(R.color.chat_c_57d1b3));
            defaultView.setTextColor(getResources().getColor(R.color.chat_c_ff333333));
        } else {
            livenessView.setTextColor(getResources().getColor(R.color.chat_c_ff333333));
            defaultView.setTextColor(getResources().getColor(R.color.chat_c_57d1b3));
        }
    }
}
