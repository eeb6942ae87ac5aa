/*
 * Lists apps installed on the device, minus packages under the com.ixtatec.assistant and
 * com.melvabex prefixes, and lets the user add each one to the sandbox. installedPkgNames holds
 * the sandbox packages that are not in the hidden-game store, and it decides whether a row shows
 * the add button or the added label. Pressing add removes the package from the hidden set,
 * installs it through SandboxModule, then rebuilds installedPkgNames and redraws the list.
 * onCreate must set packageManager before loadAppList triggers row binding, since getView reads
 * labels and icons through it.
 */
package com.melvabex.favorites.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatec.assistant.HiddenGameStore;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.favorites.R;
import com.melvabex.service.sandbox.IPackageInfo;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddAppActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sandbox packages shown as added; hidden games are subtracted, so a hidden but installed
     * package still offers the add button.
     */
    private HashSet<String> installedPkgNames = new HashSet<>();
    /**
     * Both are filled from HiddenGameStore: hiddenPkgNames on each refresh, tempHiddenPkgNames
     * when add is pressed.
     */
    private Set<String> tempHiddenPkgNames, hiddenPkgNames;
    /**
     * Rows of the list; filled once by loadAppList and only appended to.
     */
    private List<PackageInfo> candidateApps = new ArrayList<>();
    private PackageManager packageManager;
    private ListView appListView;
    private AppAdapter appAdapter = new AppAdapter();

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择应用");
        findViewById(R.id.ib_back).setOnClickListener(this);
        appListView = (ListView) findViewById(R.id.listview_apps);
        appListView.setAdapter(appAdapter);
        appListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AddAppActivity.class);
        context.startActivity(intent);
    }

    /**
     * After installing, the added state is recomputed from the sandbox rather than inserted by
     * hand, so the row reflects what SandboxModule reports.
     */
    private void installApp(PackageInfo pkgInfo) {

        SandboxModule.getInstance().installPackage(pkgInfo.packageName);
        refreshInstalledPkgs();
        appAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds from scratch: clears the set, adds every local sandbox package, then removes names
     * found in the hidden set through the iterator, which avoids a
     * ConcurrentModificationException.
     */
    private void refreshInstalledPkgs() {
        List<IPackageInfo> packageInfoList = SandboxModule.getInstance().getLocalPackages();
        installedPkgNames.clear();
        for (IPackageInfo packageInfo : packageInfoList) {
            installedPkgNames.add(packageInfo.getPkgName());
        }
        hiddenPkgNames = HiddenGameStore.getHiddenGames();
        Iterator<String> iterator = installedPkgNames.iterator();
        while (iterator.hasNext()) {
            String pkgName = iterator.next();
            if (hiddenPkgNames.contains(pkgName)) {
                iterator.remove();
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class AppViewHolder {
        private final ImageView iconView;
        private final TextView labelView;
        private final TextView addButton;
        private final TextView addedLabel;

        public AppViewHolder(View view) {
            iconView = view.findViewById(R.id.imgId_icon);
            labelView = (TextView) view.findViewById(R.id.txtId_label);
            addButton = (TextView) view.findViewById(R.id.txtId_add);
            addedLabel = (TextView) view.findViewById(R.id.txtId_added);
        }
    }

    private class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return candidateApps.size();
        }

        public PackageInfo getPackageInfo(int position) {
            return candidateApps.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getPackageInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AppViewHolder viewHolder;
            // convertView is null for a new row; otherwise it is a recycled row whose tag already
            // holds its holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddAppActivity.this).inflate(R.layout.favorite_adapter_app_item, null);
                viewHolder = new AppViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AppViewHolder) convertView.getTag();
            }

            final PackageInfo pkgInfo = getPackageInfo(position);
            viewHolder.labelView.setText(packageManager.getApplicationLabel(pkgInfo.applicationInfo));
            viewHolder.iconView.setImageDrawable(packageManager.getApplicationIcon(pkgInfo.applicationInfo));
            // Exactly one of the two views is visible per row, both decided by the same set
            // lookup.
            viewHolder.addButton.setVisibility(installedPkgNames.contains(pkgInfo.packageName) ? View.GONE : View.VISIBLE);
            viewHolder.addedLabel.setVisibility(installedPkgNames.contains(pkgInfo.packageName) ? View.VISIBLE : View.GONE);

            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unhides the package before installing, so refreshInstalledPkgs no longer
                    // filters it out and the row switches to the added label; other hidden names
                    // are saved back unchanged.
                    tempHiddenPkgNames = HiddenGameStore.getHiddenGames();
                    Iterator<String> iterator = tempHiddenPkgNames.iterator();
                    while (iterator.hasNext()) {
                        String pkgName = iterator.next();
                        if (pkgName.equals(candidateApps.get(position).packageName))
                            iterator.remove();
                    }
                    HiddenGameStore.saveHiddenGames(tempHiddenPkgNames);
                    installApp(pkgInfo);
                }
            });

            return convertView;
        }
    }

    private void loadAppList() {
        // Skips this app family's own packages by prefix: com.melvabex.favorites is dropped, while
        // com.example.game is kept.
        List<PackageInfo> pkgInfoList = PackageUtils.getInstalledPackages(this);
        List<PackageInfo> filterFacts = new ArrayList<>();

        for (PackageInfo pkgInfo : pkgInfoList) {
            boolean filter = false;
            if (pkgInfo.packageName.startsWith("com.ixtatec.assistant"))
                filter = true;
            if (pkgInfo.packageName.startsWith("com.melvabex"))
                filter = true;
            if (!filter) {
                filterFacts.add(pkgInfo);
            }
        }
        candidateApps.addAll(filterFacts);
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity_add_app);
        initViews();
        // Assigned before loadAppList, whose notifyDataSetChanged leads to getView calls that read
        // labels and icons through it.
        packageManager = getPackageManager();
        refreshInstalledPkgs();
        loadAppList();
    }
}
