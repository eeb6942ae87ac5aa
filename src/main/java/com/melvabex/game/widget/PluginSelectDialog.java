package com.melvabex.game.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.utils.LinkUtils;
import com.melvabex.game.R;
import com.melvabex.game.bean.PluginInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The detail page's "start game" dialog: the game's mods (type 1 native entries, 2 downloaded mods,
 * 3 feed mods still to download). The confirm key launches with the selected entry through
 * callback.onPlugin; in delete mode it hands the marked mods to callback.onPlugins.
 */
public class PluginSelectDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private RecyclerView modRecyclerView;
    private TextView confirmButton;
    private ImageView optionButton;
    private final List<PluginInfo> pluginList = new ArrayList<>();
    private final Set<PluginInfo> selectedMods = new HashSet<>();
    private PluginInfo selectedPlugin;
    private GameDetailCallback callback;
    private String pkgName;
    private boolean isDeleteMode;
    private final PluginAdapter adapter = new PluginAdapter();

    public PluginSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.game_plugin_select_dialog, null);
        setContentView(content);
        modRecyclerView = content.findViewById(R.id.rv_mod_list);
        confirmButton = content.findViewById(R.id.tv_sure);
        optionButton = content.findViewById(R.id.iv_mod_opt);
        modRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        modRecyclerView.setAdapter(adapter);
        confirmButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
    }

    /**
     * Replaces the list; the first entry becomes the selection.
     */
    public void setData(String pkgName, List<PluginInfo> plugins, GameDetailCallback callback) {
        this.pkgName = pkgName;
        this.callback = callback;
        pluginList.clear();
        pluginList.addAll(plugins);
        selectedMods.clear();
        selectedPlugin = pluginList.isEmpty() ? null : pluginList.get(0);
        boolean deletable = false;
        for (PluginInfo info : pluginList) {
            if (info.getType() == 2) {
                deletable = true;
                break;
            }
        }
        optionButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton && !isDeleteMode) {
            if (selectedPlugin != null && callback != null) {
                dismiss();
                callback.onPlugin(selectedPlugin);
            }
        } else if (v == confirmButton) {
            if (selectedMods.isEmpty()) {
                CustomToast.showText("请选则要删除的选项");
                return;
            }
            isDeleteMode = false;
            confirmButton.setText("启动游戏");
            callback.onPlugins(new HashSet<>(selectedMods));
        } else if (v == optionButton) {
            isDeleteMode = !isDeleteMode;
            confirmButton.setText(isDeleteMode ? "删除mod" : "启动游戏");
            adapter.notifyDataSetChanged();
        }
    }

    private class PluginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            if (viewType == 3) {
                return new ModDetailViewHolder(inflater.inflate(R.layout.game_detail_feed_plugin_item, parent, false));
            } else if (viewType == 2) {
                return new ManageItemViewHolder(inflater.inflate(R.layout.game_detail_downloaded_plugin_item, parent, false));
            }
            return new ContentItemViewHolder(inflater.inflate(R.layout.game_detail_origin_plugin_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PluginInfo plugin = pluginList.get(position);
            if (holder instanceof ContentItemViewHolder) {
                ContentItemViewHolder cHolder = (ContentItemViewHolder) holder;
                cHolder.contentText.setText("com.melvabex.native.plugin.center".equals(plugin.getModPkgName()) ? "原生版(支持内存搜索)" : plugin.getModName());
                cHolder.authorName.setVisibility(View.GONE);
                cHolder.selectIcon.setVisibility(isDeleteMode ? View.INVISIBLE : View.VISIBLE);
                cHolder.selectIcon.setImageResource(plugin == selectedPlugin ? R.drawable.game_detail_plugin_selected : R.drawable.game_detail_plugin_unselected);
                cHolder.deleteIcon.setVisibility(View.GONE);
            } else if (holder instanceof ManageItemViewHolder) {
                ManageItemViewHolder mHolder = (ManageItemViewHolder) holder;
                mHolder.contentText.setText(plugin.getModName());
                mHolder.selectIcon.setVisibility(isDeleteMode ? View.INVISIBLE : View.VISIBLE);
                mHolder.selectIcon.setImageResource(plugin == selectedPlugin ? R.drawable.game_detail_plugin_selected : R.drawable.game_detail_plugin_unselected);
                mHolder.deleteIcon.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
                mHolder.deleteIcon.setImageResource(selectedMods.contains(plugin) ? R.drawable.game_mod_delete_selected : R.drawable.game_mod_delete_unselected);
                mHolder.deleteIcon.setOnClickListener(v -> {
                    if (!selectedMods.remove(plugin)) {
                        selectedMods.add(plugin);
                    }
                    notifyDataSetChanged();
                });
                if (!TextUtils.isEmpty(plugin.getModVersion())) {
                    mHolder.versionName.setText("(" + String.format("版本：%s", plugin.getModVersion()) + ")");
                } else {
                    mHolder.versionName.setText("");
                }
                mHolder.authorName.setText(plugin.isOfficial ? plugin.authorName : "本mod来源未知，未经过审核检测，请谨慎使用");
                mHolder.authorName.setTextColor(Color.parseColor(plugin.isOfficial ? "#666666" : "#ff0000"));
            } else {
                ModDetailViewHolder dHolder = (ModDetailViewHolder) holder;
                dHolder.detailTitle.setText(plugin.getModName());
                dHolder.selectIcon.setVisibility(View.INVISIBLE);
                dHolder.deleteIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(plugin.getModDownloadUrl()) && LinkUtils.isBaiduPanLink(plugin.getModDownloadUrl())) {
                    dHolder.panUrl.setVisibility(View.VISIBLE);
                    dHolder.panUrl.setText(plugin.getModDownloadUrl());
                } else {
                    dHolder.panUrl.setVisibility(View.GONE);
                }
                dHolder.authorName.setText(plugin.isOfficial ? plugin.authorName : "本mod来源未知，未经过审核检测，请谨慎使用");
                dHolder.downloadButton.setModInfo(plugin.getModDownloadUrl(), plugin.getMirrorUrl(), plugin.getBdCloudUrl(), plugin.getModName(), JsonModel.ModInfo.fromJson(DownloadTaskUtils.buildModJson(String.valueOf(plugin.getModId()), plugin.getModName(), pkgName)));
                dHolder.downloadButton.setTaskListener(new EmptyDownloadListener() {
                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator speed) {
                        if (DownloadStatusCodes.endCauseToCode(cause) == 22 && callback != null) {
                            new Handler().postDelayed(() -> callback.onRefreshPlugins(), 600);
                        }
                    }
                });
            }
            holder.itemView.setOnClickListener(v -> {
                if (selectedPlugin != plugin && plugin.getType() != 3) {
                    selectedPlugin = plugin;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return pluginList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            return pluginList.size();
        }
    }
}
