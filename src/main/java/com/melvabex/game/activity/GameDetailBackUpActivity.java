package com.melvabex.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvabex.common.base.BaseActivity;
import com.melvabex.game.R;
import com.melvabex.game.widget.BackupView;

/**
 * The saves backup page of one game: hosts BackupView for the package in the "pkgName" extra. It is
 * opened only for games that support backup.
 */
public class GameDetailBackUpActivity extends BaseActivity {

    public static void start(Context context, String pkgName) {
        Intent intent = new Intent(context, GameDetailBackUpActivity.class);
        intent.putExtra("pkgName", pkgName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_detail_backup_activity);
        BackupView backupView = (BackupView) findViewById(R.id.backup_view);
        backupView.setBaseActivity(this);
        backupView.init(getIntent().getStringExtra("pkgName"), true);
    }
}
