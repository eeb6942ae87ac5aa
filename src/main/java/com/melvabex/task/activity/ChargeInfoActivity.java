package com.melvabex.task.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.bean.TaskTipsBean;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.service.task.TaskModule;
import com.melvabex.task.R;

/**
 * Shows the doing tasks (the charge offers) of the "extra" TaskTipsBean, or of the stored tips
 * when opened by route without one; "go" opens the card task screen.
 */
public class ChargeInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_charge_info_layout);
        TaskTipsBean tips = (TaskTipsBean) getIntent().getSerializableExtra("extra");
        if (tips == null) {
            tips = AppPreferences.getTaskTipsData();
        }
        LinearLayout container = (LinearLayout) findViewById(R.id.layId_charge_info_container);
        if (tips != null && tips.getTasks() != null) {
            for (TaskTipsBean.TasksBean task : tips.getTasks()) {
                View item = LayoutInflater.from(this).inflate(R.layout.task_item_charge_info, container, false);
                ((TextView) item.findViewById(R.id.txtId_task_name)).setText(task.getTitle());
                ((TextView) item.findViewById(R.id.txtId_task_desc)).setText(task.getDesc());
                container.addView(item);
            }
        }
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskModule.getInstance().cardListActivity(ChargeInfoActivity.this, String.valueOf(System.currentTimeMillis()), 0);
                finish();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
