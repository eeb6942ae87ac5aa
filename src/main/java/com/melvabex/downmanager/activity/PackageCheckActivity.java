/*
 * Shows a fixed message about uninstalled install packages. The install button opens
 * ManagerActivity on tab 2 and closes this screen. Cancel and taps on the root also close it,
 * while taps on the content area do nothing.
 */
package com.melvabex.downmanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.downmanager.R;

public class PackageCheckActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.downmanager_activiity_package_check);

        findViewById(R.id.txtId_cancel).setOnClickListener(this);
        findViewById(R.id.txtId_install).setOnClickListener(this);
        // The content area has its own click listener, so taps inside it are consumed there and do
        // not reach the root, which would close the screen.
        findViewById(R.id.layId_content).setOnClickListener(this);
        findViewById(R.id.root).setOnClickListener(this);
        TextView txtTitle = (TextView) findViewById(R.id.txtId_title);
        // The message is a hard-coded string, not a resource, so it is not localised.
        txtTitle.setText("检测到您有未安装的应用或游戏安装包，建议您立即去安装或删除。");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtId_install) {
            // to install
            ManagerActivity.start(this, 2);
            finish();
        } else if (view.getId() == R.id.txtId_cancel) {
            // go back to main page
            finish();
        } else if (view.getId() == R.id.layId_content) {
            // do nothing
        } else {
            // go back to main page
            finish();
        }

    }
}
