package com.melvabex.sandbox.s.proxy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the activity that takes an intent: the caller's initial intents first, then
 * the activities that resolve it (through the process's package manager, which in a guest process
 * answers for the sandbox). The pick is started and reported to onComponentChosen.
 */
public class ResolverActivity extends Activity implements AdapterView.OnItemClickListener {
    private final List<Intent> choices = new ArrayList<Intent>();

    protected void initResolver(Bundle savedInstanceState, Intent intent, CharSequence title,
                                Intent[] initialIntents, List<ResolveInfo> rList, boolean alwaysUseOption) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        List<CharSequence> labels = new ArrayList<CharSequence>();
        if (initialIntents != null) {
            for (Intent initial : initialIntents) {
                ResolveInfo ri = pm.resolveActivity(initial, 0);
                if (ri != null) {
                    choices.add(new Intent(initial).setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name)));
                    labels.add(ri.loadLabel(pm));
                }
            }
        }
        if (rList == null) {
            rList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        for (ResolveInfo ri : rList) {
            choices.add(new Intent(intent).setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name)));
            labels.add(ri.loadLabel(pm));
        }
        setTitle(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent chosen = choices.get(position);
        onComponentChosen(chosen.getComponent());
        startActivity(chosen);
        finish();
    }

    protected void onComponentChosen(ComponentName componentName) {
    }
}
