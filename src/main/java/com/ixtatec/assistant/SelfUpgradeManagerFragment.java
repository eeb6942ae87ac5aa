/*
 * Shows sandbox games with upgrades on offer, split into an upgradable list and an ignored list
 * keyed by game IDs kept in StringListStore. loadUpgradeGames filters the server list and
 * partitions it by ignored ID. It then refreshes both adapters, the ignored footer, the empty
 * header and the count listener. The ignored list and a recommendations container are footers of
 * the main list, and the empty-state view is its header. Each adapter binds a copy of one of the
 * two fragment lists; ignoreGame moves games between them, saves the IDs and pushes new copies.
 * onCreateView must run before a load result arrives.
 */
package com.ixtatec.assistant;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.melvabex.common.base.BaseFragment;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.install.InstallObservables;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.support.download.view.GameDownloadButton;
import com.ixtatec.assistant.common.utils.Md5Utils;
import com.melvabex.downmanager.R;
import com.melvabex.downmanager.bean.RecommonBean;
import com.melvabex.downmanager.bean.SandBoxSelfGameData;
import com.melvabex.downmanager.bean.SandBoxSelfGameInfo;
import com.melvabex.downmanager.bean.SandBoxSelfGameInfo.Plugin;
import com.melvabex.downmanager.view.DisScrollListView;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelfUpgradeManagerFragment extends BaseFragment {
    /**
     * Receives the number of non-ignored upgrades after each load and after each ignore toggle. It
     * may stay null.
     */
    private UpgradeCountListener countListener;
    private ListView upgradeListView;
    /**
     * Source list for the upgrade adapter. It is refilled on every load and edited in place by
     * ignoreGame, after which the adapter is given a fresh copy.
     */
    private List<SandBoxSelfGameInfo> upgradeGames = new ArrayList();
    /**
     * Plays the same role as upgradeGames, for games whose IDs are in ignoredIds.
     */
    private List<SandBoxSelfGameInfo> ignoredGames = new ArrayList();
    private UpgradeGameAdapter upgradeAdapter;
    private UpgradeGameAdapter ignoredAdapter;
    private DisScrollListView ignoredListView;
    private LinearLayout ignoredFooterLayout;
    private TextView ignoredCountText;
    /**
     * Game IDs the user chose to ignore. They are reloaded from StringListStore at each load and
     * saved back after every toggle, and stay null until the first successful load.
     */
    private List<String> ignoredIds;
    /**
     * Holds the last server response. Rows call getWithoutModInfo on it when a game has no plugin
     * changes, so the load callback assigns it before any adapter is created.
     */
    private SandBoxSelfGameData upgradeData;
    /**
     * Holds the recommendation view and is attached as the last footer of the upgrade list. The
     * field outlives a recreated view hierarchy.
     */
    private LinearLayout recommendView;
    /**
     * Inner content of the header added by addEmptyHeader. Toggling it shows or hides the empty
     * state without removing the header itself.
     */
    private View emptyView;

    /**
     * Arguments go through setArguments so the platform can restore them when it recreates the
     * fragment.
     */
    public static SelfUpgradeManagerFragment newInstance(Bundle args) {
        SelfUpgradeManagerFragment fragment = new SelfUpgradeManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks the package up in the device's package manager rather than the sandbox and returns its
     * versionName. The result is an empty string when the lookup throws NameNotFoundException. It
     * serves as a fallback for the version label.
     */
    private String getAppVersionName(String pkgName) {
        String versionName = "";

        try {
            // getActivity() must be non-null here, so this only works while the fragment is
            // attached.
            PackageManager packageManager = this.getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return versionName;
    }

    private void addFooterView(View view) {
        this.upgradeListView.addFooterView(view);
    }

    /**
     * Serializes the recommended items to JSON for the feed service, which builds the view. Old
     * children are removed first, so a reload replaces the cards instead of stacking them.
     */
    private void showRecommendGames(RecommonBean result) {
        View recommendView = FeedModule.getInstance().getFeedService().createRecommendGameAndCardView((new Gson()).toJson(result.getRecommendGameNovel()));
        this.recommendView.removeAllViews();
        this.recommendView.addView(recommendView);
    }

    /**
     * Creates the container on first use so onCreateView can attach it as a footer at once; the
     * request fills it later. A null result or null data leaves the container unchanged.
     */
    public void loadRecommendGames() {
        if (this.recommendView == null) {
            this.recommendView = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.downmanager_recommend_play, null);
        }

        new GameRepository().getRandomRecommendGame().subscribe(new BaseResultObserver<RecommonBean>() {
            @Override
            public void onResult(BaseResult<RecommonBean> result) {
                if (result != null && result.getData() != null) {
                    SelfUpgradeManagerFragment.this.showRecommendGames(result.getData());
                }

            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                SelfUpgradeManagerFragment.this.addDisposable(d);
            }
        });
    }

    /**
     * Fetches upgrade data and rebuilds both lists. All list and view updates happen in the result
     * callback, so right after this returns the lists are still unchanged.
     */
    public void loadUpgradeGames() {
        new GameRepository().getUpgradeGames().subscribe(new BaseResultObserver<SandBoxSelfGameData>() {
            @Override
            public void onResult(BaseResult<SandBoxSelfGameData> result) {
                if (result != null && result.getData() != null) {
                    SelfUpgradeManagerFragment.this.upgradeData = result.getData();
                    List<SandBoxSelfGameInfo> upgradeGamesList = SelfUpgradeManagerFragment.this.upgradeData.getUpgradeGames();
                    // Reading on every load keeps ignoredIds in step with what StringListStore
                    // holds.
                    SelfUpgradeManagerFragment.this.ignoredIds = StringListStore.loadStringList();
                    // Both lists are cleared before refilling, so a reload never duplicates
                    // entries. The adapters keep their old copies until updateData is called.
                    SelfUpgradeManagerFragment.this.ignoredGames.clear();
                    SelfUpgradeManagerFragment.this.upgradeGames.clear();
                    Iterator gameIterator = upgradeGamesList.iterator();

                    // The inner do-while skips null entries and entries with an empty version or
                    // game name. Once the iterator is exhausted, the block below refreshes the
                    // views and returns, which is the loop's only exit.
                    while (true) {
                        SandBoxSelfGameInfo game;
                        do {
                            if (!gameIterator.hasNext()) {
                                // Adapters are created once, when both list views exist, and
                                // afterwards are only fed new copies.
                                if (SelfUpgradeManagerFragment.this.upgradeListView != null && SelfUpgradeManagerFragment.this.ignoredListView != null) {
                                    if (SelfUpgradeManagerFragment.this.upgradeAdapter == null) {
                                        SelfUpgradeManagerFragment.this.upgradeAdapter = SelfUpgradeManagerFragment.this.new UpgradeGameAdapter(SelfUpgradeManagerFragment.this.upgradeGames, false);
                                        SelfUpgradeManagerFragment.this.upgradeListView.setAdapter(SelfUpgradeManagerFragment.this.upgradeAdapter);
                                    } else {
                                        SelfUpgradeManagerFragment.this.upgradeAdapter.updateData(SelfUpgradeManagerFragment.this.upgradeGames);
                                        SelfUpgradeManagerFragment.this.upgradeAdapter.notifyDataSetChanged();
                                    }

                                    if (SelfUpgradeManagerFragment.this.ignoredAdapter == null) {
                                        SelfUpgradeManagerFragment.this.ignoredAdapter = SelfUpgradeManagerFragment.this.new UpgradeGameAdapter(SelfUpgradeManagerFragment.this.ignoredGames, true);
                                        SelfUpgradeManagerFragment.this.ignoredListView.setAdapter(SelfUpgradeManagerFragment.this.ignoredAdapter);
                                    } else {
                                        SelfUpgradeManagerFragment.this.ignoredAdapter.updateData(SelfUpgradeManagerFragment.this.ignoredGames);
                                        SelfUpgradeManagerFragment.this.ignoredAdapter.notifyDataSetChanged();
                                    }
                                }

                                // The footer and its label follow the ignored count. For example,
                                // 2 ignored games show the footer with the count-formatted string,
                                // while 0 hides it and uses the plain string.
                                SelfUpgradeManagerFragment.this.ignoredFooterLayout.setVisibility(SelfUpgradeManagerFragment.this.ignoredGames.size() == 0 ? View.GONE : View.VISIBLE);
                                SelfUpgradeManagerFragment.this.ignoredCountText.setText(SelfUpgradeManagerFragment.this.ignoredGames.size() == 0 ? SelfUpgradeManagerFragment.this.getString(R.string.common_str_market_already_ignore) : SelfUpgradeManagerFragment.this.getString(R.string.common_str_market_already_ignore_and_count, new Object[]{SelfUpgradeManagerFragment.this.ignoredGames.size()}));
                                if (SelfUpgradeManagerFragment.this.countListener != null) {
                                    // Only upgradable games are counted; ignored games are not
                                    // included.
                                    SelfUpgradeManagerFragment.this.countListener.onCountChanged(SelfUpgradeManagerFragment.this.upgradeGames.size());
                                }

                                // Emptiness is judged on the server list before filtering. For
                                // example, if 3 games are offered and all 3 are ignored, the
                                // upgrade list is empty but the empty view stays GONE.
                                if (upgradeGamesList.size() == 0) {
                                    SelfUpgradeManagerFragment.this.emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    SelfUpgradeManagerFragment.this.emptyView.setVisibility(View.GONE);
                                }

                                return;
                            }

                            game = (SandBoxSelfGameInfo) gameIterator.next();
                        } while (game == null || TextUtils.isEmpty(game.getVerName()) || TextUtils.isEmpty(game.getGameName()));

                        // Games already installed in the sandbox at the offered version are skipped
                        PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(game.getPkgName());
                        // A game not installed in the sandbox has null info and is still listed.
                        // Only an exact versionCode match removes a game.
                        if (packageInfo == null || packageInfo.versionCode != game.getVerCode()) {
                            // Membership is checked by game ID, not version, so an ignore choice
                            // carries over to later versions of the same game.
                            if (!SelfUpgradeManagerFragment.this.ignoredIds.isEmpty() && SelfUpgradeManagerFragment.this.ignoredIds.contains(game.getGameId())) {
                                SelfUpgradeManagerFragment.this.ignoredGames.add(game);
                            } else {
                                SelfUpgradeManagerFragment.this.upgradeGames.add(game);
                            }
                        }
                    }
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                super.onSubscribe(d);
                SelfUpgradeManagerFragment.this.addDisposable(d);
            }
        });
    }

    // True when no signature is expected or the installed package's signature MD5 matches it
    private boolean isSignatureMatch(String upgradeSig, String packageName) {
        // Starts as true, so an empty expected signature, a package the sandbox does not know, or
        // one with no signatures all count as a match and skip the warning dialog.
        boolean match = true;

        if (!TextUtils.isEmpty(upgradeSig)) {
            // GET_SIGNATURES is needed so that info.signatures is filled in.
            PackageInfo info = SandboxModule.getInstance().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null && info.signatures.length > 0) {
                // Only the first signature is hashed. Its MD5 hex must equal upgradeSig exactly,
                // including letter case, for a match.
                String currentSig = Md5Utils.md5Hex(info.signatures[0].toByteArray());
                match = TextUtils.equals(upgradeSig, currentSig);
            }
        }

        return match;
    }

    @Override
    public void onVisible() {
        // Rebinding the rows re-reads sandbox package info for the version labels without another
        // server request.
        if (this.upgradeAdapter != null) {
            this.upgradeAdapter.notifyDataSetChanged();
        }

        if (this.ignoredAdapter != null) {
            this.ignoredAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A listener set before the first load result receives that result's count. Passing null turns
     * notifications off.
     */
    public void setCountListener(UpgradeCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Footers appear in the order they are added, so the ignored section comes first and
        // recommendations after it. The empty header sits above the upgrade rows.
        View rootView = View.inflate(this.getActivity(), R.layout.downmanager_game_fragment_self_upgrade_manager_layout, null);
        this.upgradeListView = (ListView) rootView.findViewById(R.id.lv_upgrade_manager);
        View footerView = View.inflate(this.getActivity(), R.layout.downmanager_upgrade_manager_listview_footer, null);
        this.ignoredFooterLayout = (LinearLayout) footerView.findViewById(R.id.ll_ignore_games);
        this.ignoredCountText = (TextView) footerView.findViewById(R.id.tv_ignore);
        this.ignoredListView = (DisScrollListView) footerView.findViewById(R.id.lv_ignore_upgrade_game);
        this.addFooterView(footerView);
        // Must run before the next line, because it creates recommendView when that field is still
        // null.
        this.loadRecommendGames();
        ViewGroup parent = (ViewGroup) this.recommendView.getParent();
        // After the view is recreated, recommendView can still belong to the old list. A view can
        // have only one parent, so it is detached before being added as a footer again.
        if (parent != null) {
            parent.removeViewInLayout(this.recommendView);
        }

        this.addFooterView(this.recommendView);
        // The header only hosts the empty-state view.
        this.addEmptyHeader();
        return rootView;
    }

    private void addEmptyHeader() {
        // The header stays in the list; only its ll_content child is stored and toggled.
        View headerView = LayoutInflater.from(this.getContext()).inflate(R.layout.downmanager_no_data, null);
        this.emptyView = headerView.findViewById(R.id.ll_content);
        this.upgradeListView.addHeaderView(headerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load is asynchronous, so the check below sees the lists from the previous load. On
        // the first resume both are empty, and the empty view shows until the callback decides.
        this.loadUpgradeGames();
        if (this.upgradeGames.size() == 0 && this.ignoredGames.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Binds either the upgradable rows or, when ignoredMode is true, the ignored rows. Ignored
     * rows hide the update notes and switch the ignore button to its cancel text.
     */
    private class UpgradeGameAdapter extends BaseAdapter {
        /**
         * Private copy: later edits to the fragment lists reach this adapter only through
         * updateData.
         */
        private List<SandBoxSelfGameInfo> games = new ArrayList();
        private boolean ignoredMode;

        public UpgradeGameAdapter(List<SandBoxSelfGameInfo> games, boolean ignoredMode) {
            this.games.clear();
            this.games.addAll(games);
            this.ignoredMode = ignoredMode;
        }

        /**
         * Replaces the copy but does not notify, so callers follow it with notifyDataSetChanged.
         */
        public void updateData(List<SandBoxSelfGameInfo> games) {
            this.games.clear();
            this.games.addAll(games);
        }

        @Override
        public int getCount() {
            return this.games.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Child views are looked up once per inflated row and cached in a ViewHolder stored as
            // the row's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SelfUpgradeManagerFragment.this.getActivity()).inflate(R.layout.downmanager_sandbox_self_game_item_upgrade_manager_list_item, parent, false);
                holder = SelfUpgradeManagerFragment.this.new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_game_icon);
                holder.tipImage = (ImageView) convertView.findViewById(R.id.iv_tip);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_game_name);
                holder.versionText = (TextView) convertView.findViewById(R.id.tv_game_version);
                holder.sizeText = (TextView) convertView.findViewById(R.id.tv_game_size);
                holder.ignoreButton = (TextView) convertView.findViewById(R.id.btn_ignore);
                holder.downloadButton = (GameDownloadButton) convertView.findViewById(R.id.btn_action);
                holder.actionTwoButton = (Button) convertView.findViewById(R.id.btn_action_two);
                holder.upgradeContentText = (TextView) convertView.findViewById(R.id.tv_upgrade_content);
                holder.showMoreText = (TextView) convertView.findViewById(R.id.tv_upgrade_mod_show_more);
                holder.modeContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_upgrade_mode_content);
                holder.upgradeContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_upgrade_content);
                holder.divider = convertView.findViewById(R.id.v_divide);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any exception while binding drops to the catch. The catch clears the ignore, detail
            // and row click listeners, so a recycled view keeps no handlers for an earlier game.
            try {
                final SandBoxSelfGameInfo gameInfo = this.games.get(position);
                GlideUtils.loadImageView(SelfUpgradeManagerFragment.this.getActivity(), gameInfo.getIconUrl(), holder.icon);
                // The tip icon marks games whose plugin list is non-empty.
                if (gameInfo.getPlugins() != null && !gameInfo.getPlugins().isEmpty()) {
                    holder.tipImage.setImageResource(R.drawable.downmanager_common_icon_tips_mod);
                    holder.tipImage.setVisibility(View.VISIBLE);
                } else {
                    holder.tipImage.setVisibility(View.GONE);
                }

                holder.nameText.setText(gameInfo.getGameName());
                // The JSON built here is parsed back into a GameInfo2 for the download button.
                String gameJson = DownloadTaskUtils.buildGameJsonFull(gameInfo.getPkgName(), gameInfo.getGameId(), gameInfo.getIconUrl(), gameInfo.getVerCode(), false, 1, true);
                // Without a download URL the row offers only the second button, which calls
                // GameModule.gameDetail with the game ID and package name.
                if (TextUtils.isEmpty(gameInfo.getdownloadUrl())) {
                    holder.actionTwoButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.actionTwoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameModule.getInstance().gameDetail(gameInfo.getGameId(), gameInfo.getPkgName());
                        }
                    });
                } else {
                    holder.actionTwoButton.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    // Download setup needs a package name; with an empty one the button is shown
                    // but not configured here.
                    if (!TextUtils.isEmpty(gameInfo.getPkgName())) {
                        holder.downloadButton.setGameInfo(gameInfo.getdownloadUrl(), gameInfo.getBdCloudUrl(), gameInfo.getGameName(), JsonModel.GameInfo2.fromJson(gameJson));
                        final ViewHolder finalHolder = holder;
                        holder.downloadButton.setInterceptCallback(new GameDownloadButton.InterceptCallback() {
                            @Override
                            public String getCompleteText() {
                                return "安装";
                            }

                            @Override
                            public String getDefaultText() {
                                return "升级";
                            }

                            @Override
                            public void onDefaultClick(DownloadTask task) {
                                if (!TextUtils.isEmpty(gameInfo.getdownloadUrl())) {
                                    if (!SelfUpgradeManagerFragment.this.isSignatureMatch(gameInfo.getSig(), gameInfo.getPkgName())) {
                                        (new AlertDialog.Builder(SelfUpgradeManagerFragment.this.getActivity())).setMessage("您要下载的游戏升级包，与已安装的版本来源不同，无法升级安装。安装此版本需要您卸载正在玩的版本，有可能丢失您的存档记录。确定要下载吗？").setNegativeButton(17039360, (dialog, which) -> {
                                            dialog.dismiss();
                                        }).setPositiveButton(17039370, (dialog, which) -> {
                                            dialog.dismiss();
                                            if (!TextUtils.isEmpty(gameInfo.getBdCloudUrl())) {
                                                CustomToast.showText((CharSequence) SelfUpgradeManagerFragment.this.getContext().getString(com.melvabex.common.R.string.common_bdcloud_download_msg, gameInfo.getBdCloudUrl()));
                                            }

                                            finalHolder.downloadButton.startDownload();
                                        }).show();
                                    } else {
                                        if (!TextUtils.isEmpty(gameInfo.getdownloadUrl())) {
                                            if (!TextUtils.isEmpty(gameInfo.getBdCloudUrl())) {
                                                CustomToast.showText((CharSequence) String.format("正在下载%s", gameInfo.getBdCloudUrl()));
                                            }

                                            finalHolder.downloadButton.startDownload();
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onCompleteClick(DownloadTask task) {
                                // Nothing is installed unless the task's info and its file are
                                // both non-null. The file's absolute path is what gets passed on.
                                if (task.getInfo() != null && task.getInfo().getFile() != null) {
                                    // Subscribing starts the install observable for the downloaded
                                    // file's path, with no observer attached.
                                    InstallObservables.getConfigObservable(SelfUpgradeManagerFragment.this.getActivity(), task.getInfo().getFile().getAbsolutePath()).subscribe();
                                }

                            }
                        });
                    }
                }

                // The installed version comes from the sandbox when known, otherwise from the
                // device package manager, and is empty when neither has the package.
                PackageInfo packageInfo = SandboxModule.getInstance().getPackageInfo(gameInfo.getPkgName());
                ForegroundColorSpan span = new ForegroundColorSpan(SelfUpgradeManagerFragment.this.getResources().getColor(R.color.downmanager_theme_green_color));
                SpannableString info = new SpannableString(SelfUpgradeManagerFragment.this.getString(R.string.common_str_sandbox_upgrade_version_name, new Object[]{packageInfo != null ? packageInfo.versionName : SelfUpgradeManagerFragment.this.getAppVersionName(gameInfo.getPkgName()), gameInfo.getVerName()}));
                // The color span runs from the last space to the end, so only the text after that
                // space is colored. A string with no space gives a start of -1, so setSpan throws
                // and the catch below takes over.
                info.setSpan(span, info.toString().lastIndexOf(" "), info.length(), 33);
                holder.versionText.setText(info);
                holder.sizeText.setText(Formatter.formatFileSize(SelfUpgradeManagerFragment.this.getActivity(), gameInfo.getGameSize()));
                holder.ignoreButton.setText(this.ignoredMode ? R.string.common_str_cancel_ignore : R.string.common_str_ignore);
                // Toggling goes through ignoreGame, which moves the game into the other list.
                holder.ignoreButton.setOnClickListener((v) -> {
                    this.ignoreGame(gameInfo, position);
                });
                if (this.ignoredMode) {
                    holder.upgradeContentLayout.setVisibility(View.GONE);
                } else {
                    holder.upgradeContentLayout.setVisibility(View.VISIBLE);
                    holder.upgradeContentText.setText(Html.fromHtml(gameInfo.getUpdateDesc()));
                    // Recycled rows still hold the mod views of their last game, so these are
                    // removed before new ones are added.
                    holder.modeContentLayout.removeAllViews();
                    View view;
                    // With no expired, old or new plugins, a single line taken from the server
                    // response replaces the plugin sections.
                    if ((gameInfo.getExpiredPlugins() == null || gameInfo.getExpiredPlugins().isEmpty()) && (gameInfo.getOldPlugins() == null || gameInfo.getOldPlugins().isEmpty()) && (gameInfo.getNewPlugins() == null || gameInfo.getNewPlugins().isEmpty())) {
                        view = LayoutInflater.from(SelfUpgradeManagerFragment.this.getActivity()).inflate(R.layout.downmanager_sandbox_self_upgrade_mod_content_text, null);
                        ((TextView) view.findViewById(R.id.tv_content)).setText(SelfUpgradeManagerFragment.this.upgradeData.getWithoutModInfo());
                        holder.modeContentLayout.addView(view);
                    } else {
                        String content;
                        // Each non-empty plugin group adds its own section: a prefix string
                        // followed by the names joined with a full-width semicolon. For example,
                        // names A and B give the prefix plus A；B, with no trailing separator.
                        if (gameInfo.getExpiredPlugins() != null && !gameInfo.getExpiredPlugins().isEmpty()) {
                            view = LayoutInflater.from(SelfUpgradeManagerFragment.this.getActivity()).inflate(R.layout.downmanager_sandbox_self_upgrade_mod_content_text_new, null);
                            TextView modText = (TextView) view.findViewById(R.id.tv_content);
                            content = SelfUpgradeManagerFragment.this.getString(R.string.downmanager_sandbox_self_upgrade_mode_expired);

                            for (int i = 0; i < gameInfo.getExpiredPlugins().size(); ++i) {
                                content = content + gameInfo.getExpiredPlugins().get(i).getName();
                                if (i < gameInfo.getExpiredPlugins().size() - 1) {
                                    content = content + "；";
                                }
                            }

                            modText.setText(content);
                            holder.modeContentLayout.addView(view);
                        }

                        if (gameInfo.getOldPlugins() != null && !gameInfo.getOldPlugins().isEmpty()) {
                            view = LayoutInflater.from(SelfUpgradeManagerFragment.this.getActivity()).inflate(R.layout.downmanager_sandbox_self_upgrade_mod_content_text_new, null);
                            content = SelfUpgradeManagerFragment.this.getString(R.string.downmanager_sandbox_self_upgrade_mode_old);

                            for (int i = 0; i < gameInfo.getOldPlugins().size(); ++i) {
                                content = content + gameInfo.getOldPlugins().get(i).getName();
                                if (i < gameInfo.getOldPlugins().size() - 1) {
                                    content = content + "；";
                                }
                            }

                            TextView modText = (TextView) view.findViewById(R.id.tv_content);
                            modText.setText(content);
                            holder.modeContentLayout.addView(view);
                        }

                        if (gameInfo.getNewPlugins() != null && !gameInfo.getNewPlugins().isEmpty()) {
                            view = LayoutInflater.from(SelfUpgradeManagerFragment.this.getActivity()).inflate(R.layout.downmanager_sandbox_self_upgrade_mod_content_text_new, null);
                            content = SelfUpgradeManagerFragment.this.getString(R.string.downmanager_sandbox_self_upgrade_mode_new);

                            for (int i = 0; i < gameInfo.getNewPlugins().size(); ++i) {
                                Plugin mode = gameInfo.getNewPlugins().get(i);
                                // New plugins also show their price in full-width parentheses, as
                                // in A（price）；B（price）.
                                content = content + mode.getName() + "（" + mode.getPriceInfo() + "）";
                                if (i < gameInfo.getNewPlugins().size() - 1) {
                                    content = content + "；";
                                }
                            }

                            TextView modText = (TextView) view.findViewById(R.id.tv_content);
                            modText.setText(content);
                            holder.modeContentLayout.addView(view);
                        }
                    }

                    // The show-more control toggles the mod section and is shown for every
                    // non-ignored row.
                    holder.showMoreText.setVisibility(View.VISIBLE);
                    this.bindExpandToggle(holder);
                }

                // A tap anywhere else on the row opens the game detail, the same way the second
                // button does.
                convertView.setOnClickListener((v) -> {
                    GameModule.getInstance().gameDetail(gameInfo.getGameId(), gameInfo.getPkgName());
                });
            } catch (Exception ignored) {
                holder.ignoreButton.setOnClickListener(null);
                holder.actionTwoButton.setOnClickListener(null);
                convertView.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * Flips the mod section between visible and gone and swaps the arrow icon to match.
         * getView does not reset that visibility, so a recycled row keeps whichever state was last
         * set on it.
         */
        private void bindExpandToggle(final ViewHolder holder) {
            holder.showMoreText.setOnClickListener((v) -> {
                if (holder.modeContentLayout.getVisibility() == View.VISIBLE) {
                    holder.showMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downmanager_sandbox_icon_expand, 0);
                    holder.modeContentLayout.setVisibility(View.GONE);
                } else {
                    holder.showMoreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downmanager_sandbox_icon_collapse, 0);
                    holder.modeContentLayout.setVisibility(View.VISIBLE);
                }

            });
        }

        /**
         * Moves a game between the upgradable and ignored lists by object equality, adds or
         * removes its ID, and saves the IDs. It then refreshes the footer, the count listener and
         * both adapters, and broadcasts the new upgradable count. Any exception is swallowed, so
         * steps already finished stay in effect.
         */
        private void ignoreGame(SandBoxSelfGameInfo gameInfo, int position) {
            try {
                if (this.ignoredMode) {
                    SelfUpgradeManagerFragment.this.upgradeGames.add(gameInfo);
                    SelfUpgradeManagerFragment.this.ignoredGames.remove(gameInfo);
                    SelfUpgradeManagerFragment.this.ignoredIds.remove(gameInfo.getGameId());
                } else {
                    SelfUpgradeManagerFragment.this.upgradeGames.remove(gameInfo);
                    SelfUpgradeManagerFragment.this.ignoredGames.add(gameInfo);
                    SelfUpgradeManagerFragment.this.ignoredIds.add(gameInfo.getGameId());
                }

                // The IDs are saved before the views update, so the stored choice is in place even
                // if a later step throws.
                StringListStore.saveStringList(SelfUpgradeManagerFragment.this.ignoredIds);
                SelfUpgradeManagerFragment.this.ignoredFooterLayout.setVisibility(SelfUpgradeManagerFragment.this.ignoredGames.size() == 0 ? View.GONE : View.VISIBLE);
                SelfUpgradeManagerFragment.this.ignoredCountText.setText(SelfUpgradeManagerFragment.this.ignoredGames.size() == 0 ? SelfUpgradeManagerFragment.this.getString(R.string.common_str_market_already_ignore) : SelfUpgradeManagerFragment.this.getString(R.string.common_str_market_already_ignore_and_count, new Object[]{SelfUpgradeManagerFragment.this.ignoredGames.size()}));
                if (SelfUpgradeManagerFragment.this.countListener != null) {
                    SelfUpgradeManagerFragment.this.countListener.onCountChanged(SelfUpgradeManagerFragment.this.upgradeGames.size());
                }

                // Both adapters need new copies, because the game left one list and joined the
                // other.
                SelfUpgradeManagerFragment.this.upgradeAdapter.updateData(SelfUpgradeManagerFragment.this.upgradeGames);
                SelfUpgradeManagerFragment.this.ignoredAdapter.updateData(SelfUpgradeManagerFragment.this.ignoredGames);
                SelfUpgradeManagerFragment.this.upgradeAdapter.notifyDataSetChanged();
                SelfUpgradeManagerFragment.this.ignoredAdapter.notifyDataSetChanged();
                // The broadcast carries the same count the listener receives, for receivers
                // outside this fragment.
                Intent broadcast = new Intent("receiver.game.upgrade.noignore.count");
                broadcast.putExtra("noignore_count", SelfUpgradeManagerFragment.this.upgradeGames.size());
                SelfUpgradeManagerFragment.this.getActivity().sendBroadcast(broadcast);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Caches one row's child views so getView does not repeat findViewById on recycled rows.
     */
    private class ViewHolder {
        public ImageView icon;
        public ImageView tipImage;
        public TextView nameText;
        public TextView versionText;
        public TextView sizeText;
        public GameDownloadButton downloadButton;
        public Button actionTwoButton;
        public TextView ignoreButton;
        public TextView upgradeContentText;
        public TextView showMoreText;
        public LinearLayout modeContentLayout;
        public LinearLayout upgradeContentLayout;
        public View divider;

        private ViewHolder() {
        }
    }
}
