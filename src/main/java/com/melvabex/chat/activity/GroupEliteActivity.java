/*
 * Shows a group's elite posts by placing a feed fragment built with pageType 1 and the room id
 * from the intent. Both the back view and the right icon close the screen.
 */
package com.melvabex.chat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.service.feed.FeedModule;

public class GroupEliteActivity extends BaseActivity implements View.OnClickListener {

    private TextView backView;
    private TextView titleView;
    private ImageView rightIcon;
    private String roomId;

    private void readRoomId() {
        // May be null when the extra is absent; it is passed on as is.
        roomId = getIntent().getStringExtra("roomId");
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("群精华");
        rightIcon = (ImageView) findViewById(R.id.group_elite_right);
        rightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.group_elite_right) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_group_elite);
        // initViews does not use roomId, so running it before readRoomId is fine; only the
        // fragment bundle needs the id.
        initViews();
        readRoomId();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("pageType", 1);
        // The same bundle goes to the factory and is also set as the fragment's arguments.
        Fragment fragment = FeedModule.getInstance().getDynamicCommonFragment(bundle);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_group_elite_container, fragment).commitAllowingStateLoss();
    }
}
