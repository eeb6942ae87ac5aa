package com.melvabex.game.activity;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.ContentItemViewHolder;
import com.ixtatec.assistant.DownloadStatusCodes;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.EmptyDownloadListener;
import com.ixtatec.assistant.GameDetailCallback;
import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.ManageItemViewHolder;
import com.ixtatec.assistant.ModDetailViewHolder;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.CommonModFeedInfo;
import com.melvabex.common.bean.CommonModFeedsBean;
import com.ixtatec.assistant.common.utils.FileUtils;
import com.melvabex.common.utils.LinkUtils;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.game.GameManager;
import com.melvabex.game.PluginLaunchManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameGiftBagInfo;
import com.melvabex.game.bean.PluginInfo;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.sandbox.SandboxModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Mod列表选择
 */

public class GameModSelectedActivity extends BaseActivity implements View.OnClickListener, GameDetailCallback {
    private boolean isDeleteMode = false;
    private Set<PluginInfo> selectedMods = new HashSet<>();
    private PluginInfo selectedPlugin;
    private String pkgName;
    private RecyclerView modRecyclerView;
    private TextView confirmButton;
    private ImageView optionButton;
    private ImageView chatButton;
    private PluginAdapter modAdapter;
    private GameDetailCallback modActionListener;
    private PluginLaunchManager pluginManager;
    private List<PluginInfo> pluginList = new ArrayList<>();
    private TextView versionText;
    private String jsonModFeeds;
    private CommonModFeedsBean modFeeds;
    private List<CommonModFeedInfo> feedInfos = new ArrayList<>();
    Set<String> installedKeys = new HashSet<>();

    /**
     * Rebuilds the list in a fixed order: clear, collect local plugins (which also fill
     * installedKeys), add defaults, then add feed mods. Feed mods must come after collectPlugins
     * so installedKeys can filter out ones already present.
     */
    private void refreshData() {
        clearData();
        //根据包名等信息加入相对应的mod信息到列表中
        pluginManager.collectPlugins(pluginList, installedKeys, pkgName);
        pluginManager.addDefaultPlugins(pluginList, pkgName);
        //添加动态流的mod到列表
        addFeedPlugins(pluginList);

        setPluginList(pluginList, GameModSelectedActivity.this);
        PackageInfo packageInfo = PackageUtils.getPackageInfo(pkgName);
        if (packageInfo != null) {
            // Shows the game's version as name(code), e.g. 1.2.0(120). This is skipped when the
            // package info is null.
            versionText.setText(String.format("%s(%s)", packageInfo.versionName, packageInfo.versionCode));
        }
    }

    /**
     * Appends one official, type-3 entry per feed mod not yet installed. jsonModFeeds is reparsed
     * on every call, and when it is empty the earlier modFeeds (initially null) is kept.
     */
    private void addFeedPlugins(List<PluginInfo> pluginList) {
        if (!TextUtils.isEmpty(jsonModFeeds)) {
            modFeeds = UtilJsonParse.jsonStringToBean(jsonModFeeds, CommonModFeedsBean.class);
        }
        if (modFeeds == null || modFeeds.getCommonModFeedInfoLists() == null) return;

        feedInfos = modFeeds.getCommonModFeedInfoLists();
        for (int i = 0; i < feedInfos.size(); i++) {
            CommonModFeedInfo commonModFeedInfo = feedInfos.get(i);
            // The key is the package name followed directly by the version code, e.g. "com.a.mod"
            // + "12" gives "com.a.mod12". It matches only if collectPlugins builds installedKeys
            // the same way.
            if (installedKeys.contains(commonModFeedInfo.getModPkgName() + commonModFeedInfo.getModVercode())) {
                continue;
            }
            PluginInfo plugin = new PluginInfo();
            plugin.setAuthorName(commonModFeedInfo.getAuthorName());
            plugin.setDynamicTitle(commonModFeedInfo.getTitle());
            plugin.setModDownloadUrl(commonModFeedInfo.getDownloadUrl());
            plugin.setModName(commonModFeedInfo.getModName());
            plugin.setModVersion(commonModFeedInfo.getModVercode());
            plugin.setModPkgName(commonModFeedInfo.getModPkgName());
            plugin.setDynamicId(commonModFeedInfo.getDynamicId());
            plugin.isOfficial = true;
            plugin.setType(3);

            pluginList.add(plugin);
        }
    }

    private void initViews() {
        modRecyclerView = findViewById(R.id.rv_mod_list);
        confirmButton = findViewById(R.id.tv_sure);
        optionButton = findViewById(R.id.iv_mod_opt);
        confirmButton.setOnClickListener(this);
        chatButton = findViewById(R.id.iv_chat);
        chatButton.setOnClickListener(this);
        versionText = findViewById(R.id.txtId_version);
    }

    /**
     * Both collections are reused across refreshes, so they are emptied before collectPlugins
     * appends to them.
     */
    private void clearData() {
        pluginList.clear();
        installedKeys.clear();
    }

    /**
     * Rebuilds the layout manager and adapter on every call. The list must hold at least one
     * entry, because get(0) throws on an empty list and the first entry becomes the default
     * selection.
     */
    public void setPluginList(List<PluginInfo> pluginList, GameDetailCallback modActionListener) {
        this.pluginList = pluginList;
        this.modActionListener = modActionListener;
        this.selectedPlugin = pluginList.get(0);
        this.modRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.modRecyclerView.setHasFixedSize(true);
        this.modRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.modAdapter = new PluginAdapter();
        this.modRecyclerView.setAdapter(new PluginAdapter());
        this.confirmButton.setOnClickListener(this);
        this.optionButton.setOnClickListener(this);
        // The option (delete mode) button shows only if some entry is neither a native or
        // native-center package nor a type-3 feed item.
        boolean noActionVisible = true;
        for (PluginInfo info : pluginList) {
            if (!pluginManager.isNativePackage(info.getModPkgName())
                    && !pluginManager.isNativeCenterPackage(info.getModPkgName())
                    && info.getType() != 3) {
                noActionVisible = false;
                break;
            }
        }
        this.optionButton.setVisibility(noActionVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void ensureInstalled() {
        // When the game is not installed in the sandbox, the app is launched through PackageUtils
        // instead.
        if (!SandboxModule.getInstance().isInstall(pkgName)) {
            PackageUtils.launchApp(GlobalApp.CONTEXT, pkgName);
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onPlugin(PluginInfo plugin) {
        // The loading view covers installAndLaunch, which reports back to this activity as its
        // callback.
        showLoading();
        pluginManager.installAndLaunch(plugin, pkgName, this);
    }

    @Override
    public void onGiftBag(GameGiftBagInfo info) {

    }

    @Override
    public void onText(String content) {

    }

    @Override
    public void onLaunchStart() {

    }

    @Override
    public void onLaunchStop() {

    }

    @Override
    public void onPlugins(Set<PluginInfo> list) {
        // Removes each marked mod's files (when a path is set) and its sandbox record, then closes
        // the screen. A null set does nothing.
        if (list != null) {
            for (PluginInfo info : list) {
                if (!TextUtils.isEmpty(info.filePath)) {
                    FileUtils.deleteRecursively(new File(info.filePath));
                }
                SandboxModule.getInstance().removeLocalPlugin(info.getModPkgName());
            }
            finish();
        }
    }

    @Override
    public void onTaskStart() {

    }

    @RequiresApi(api = 17)
    @Override
    public void refreshPlugins() {
        // This runs 600 ms after a download ends, so the activity may already be finishing or
        // gone. isDestroyed needs API 17. The rebuild matches refreshData except that the version
        // text is left as is.
        if (this.isDestroyed() || this.isFinishing()) {
            return;
        }
        clearData();
        pluginManager.collectPlugins(pluginList, installedKeys, pkgName);
        pluginManager.addDefaultPlugins(pluginList, pkgName);
        addFeedPlugins(pluginList);
        setPluginList(pluginList, GameModSelectedActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Outside delete mode the confirm button launches with the selected entry.
        // modActionListener is this activity, so this ends in onPlugin.
        if (v.getId() == R.id.tv_sure && !isDeleteMode) {
            if (selectedPlugin != null) {
                modActionListener.onPlugin(selectedPlugin);
            }
        } else if (v.getId() == R.id.iv_chat) {
            if (!AccountModule.getInstance().isLogined()) {
                CustomToast.showText("你需要登录...");
                AccountModule.getInstance().login();
            } else {
                ChatModule.getInstance().launcherGroupChat("game-total-room");
            }
        } else if (v == confirmButton && isDeleteMode) {
            // Deleting needs at least one marked mod. With none, the screen stays in delete mode.
            if (selectedMods.isEmpty()) {
                CustomToast.showText("请选则要删除的选项");
                return;
            }
            // Leaves delete mode before handing the marked set to onPlugins, which finishes the
            // activity.
            isDeleteMode = !isDeleteMode;
            confirmButton.setText(isDeleteMode ? "删除mod" : "启动游戏");
            modActionListener.onPlugins(selectedMods);
        } else if (v == optionButton) {
            // Toggling rebinds every row so the select and delete icons swap visibility.
            isDeleteMode = !isDeleteMode;
            confirmButton.setText(isDeleteMode ? "删除mod" : "启动游戏");
            modRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_mod_selected_activity);

        pkgName = getIntent().getStringExtra("pkgName");
        jsonModFeeds = getIntent().getStringExtra("jsonModFeeds");
        pluginManager = GameManager.getInstance().getPluginLaunchManager();
        initViews();
        refreshData();
    }

    /**
     * The view type equals the PluginInfo type: 1 origin entry, 2 downloaded mod, 3 feed mod.
     * getItemViewType and onCreateViewHolder must agree, and any other type yields a null holder.
     */
    public class PluginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            switch (viewType) {
                case 3:
                    View modDetail = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_feed_plugin_item, parent, false);
                    vh = new ModDetailViewHolder(modDetail);
                    break;
                case 1:
                    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_origin_plugin_item, parent, false);
                    vh = new ContentItemViewHolder(contentView);
                    break;
                case 2:
                    View manageView = LayoutInflater.from(getContext()).inflate(R.layout.game_detail_downloaded_plugin_item, parent, false);
                    vh = new ManageItemViewHolder(manageView);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PluginInfo plugin = pluginList.get(position);
            switch (plugin.getType()) {
                case 1:
                    ContentItemViewHolder cHolder = (ContentItemViewHolder) holder;
                    // The native center package gets a fixed label instead of its mod name. The
                    // author line is hidden for every type-1 entry.
                    if (plugin.getModPkgName().equals("com.melvabex.native.plugin.center")) {
                        cHolder.contentText.setText("原生版(支持内存搜索)");
                        cHolder.authorName.setVisibility(View.GONE);
                        cHolder.authorName.setTextColor(Color.parseColor("#666666"));
                    } else {
                        cHolder.contentText.setText(plugin.getModName());
                        cHolder.authorName.setVisibility(View.GONE);

                    }
                    // INVISIBLE rather than GONE keeps the icon's space while delete mode hides
                    // the selector.
                    cHolder.selectIcon.setVisibility(isDeleteMode ? View.INVISIBLE : View.VISIBLE);
                    // Selection compares by reference, so it only matches PluginInfo objects from
                    // the current list. setPluginList resets it to the first entry on each
                    // rebuild.
                    cHolder.selectIcon.setImageResource(plugin == selectedPlugin ? R.drawable.game_detail_plugin_selected : R.drawable.game_detail_plugin_unselected);
                    cHolder.deleteIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    ManageItemViewHolder mHolder = (ManageItemViewHolder) holder;
                    mHolder.contentText.setText(plugin.getModName());
                    mHolder.selectIcon.setVisibility(isDeleteMode ? View.INVISIBLE : View.VISIBLE);
                    mHolder.selectIcon.setImageResource(plugin == selectedPlugin ? R.drawable.game_detail_plugin_selected : R.drawable.game_detail_plugin_unselected);
                    mHolder.deleteIcon.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
                    mHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles this mod in the delete set. Since selectedMods is a HashSet,
                            // membership follows PluginInfo's equals and hashCode. Rebinding then
                            // refreshes the delete icons.
                            if (selectedMods.contains(plugin)) {
                                selectedMods.remove(plugin);
                            } else {
                                selectedMods.add(plugin);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    mHolder.deleteIcon.setImageResource(selectedMods.contains(plugin)
                            ? R.drawable.game_mod_delete_selected
                            : R.drawable.game_mod_delete_unselected);
                    if (!TextUtils.isEmpty(plugin.getModVersion())) {
                        mHolder.versionName.setText("(" + String.format("版本：%s", plugin.getModVersion()) + ")");
                    }

                    // Non-official mods show a red warning in place of the author.
                    mHolder.authorName.setText(plugin.isOfficial ? plugin.authorName : "本mod来源未知，未经过审核检测，请谨慎使用");
                    mHolder.authorName.setTextColor(Color.parseColor(plugin.isOfficial ? "#666666" : "#ff0000"));
                    break;
                case 3:
                    ModDetailViewHolder dHolder = (ModDetailViewHolder) holder;
                    dHolder.detailTitle.setText(plugin.getModName());
                    dHolder.selectIcon.setVisibility(View.INVISIBLE);
                    dHolder.deleteIcon.setVisibility(View.GONE);
                    // The pan link line shows only for Baidu pan download URLs.
                    if (!TextUtils.isEmpty(plugin.getModDownloadUrl()) && LinkUtils.isBaiduPanLink(plugin.modDownloadUrl)) {
                        dHolder.panUrl.setVisibility(View.VISIBLE);
                        dHolder.panUrl.setText(plugin.getModDownloadUrl());
                    } else {
                        dHolder.panUrl.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(plugin.getModVersion())) {
                        dHolder.versionName.setText("(" + String.format("版本：%s", plugin.getModVersion()) + ")");
                    }

                    dHolder.authorName.setText(plugin.isOfficial ? plugin.authorName : "本mod来源未知，未经过审核检测，请谨慎使用");
                    dHolder.authorName.setTextColor(Color.parseColor(plugin.isOfficial ? "#666666" : "#ff0000"));
                    // Tapping a feed row opens its feed post by dynamicId.
                    dHolder.rootLayout.setOnClickListener((v) -> {
                        FeedModule.getInstance().feedDetail(plugin.dynamicId, "GameModSelectedDialog");
                    });
                    dHolder.downloadButton.setModInfo(plugin.getModDownloadUrl(), plugin.getMirrorUrl(), plugin.getBdCloudUrl(), plugin.getModName(), JsonModel.ModInfo.fromJson(DownloadTaskUtils.buildModJson(null, plugin.getModName(), "")));
                    dHolder.downloadButton.setTaskListener(new EmptyDownloadListener() {
                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator block) {
                            int code = DownloadStatusCodes.endCauseToCode(cause);
                            //状态码为22时延迟刷新列表
                            if (code == 22) {
                                new Handler().postDelayed(() -> modActionListener.refreshPlugins(), 600);
                            }
                        }
                    });
                    break;
            }
            // Any row, feed rows included, becomes the selection on tap. Rebinding happens only
            // when the selection actually changes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPlugin != plugin) {
                        selectedPlugin = plugin;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return pluginList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return pluginList == null ? 0 : pluginList.size();
        }
    }
}
