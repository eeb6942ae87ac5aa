/*
 * Shows the sandbox's installed games as tiles, followed by one trailing add tile that opens
 * AddAppActivity. setFavoriteGames copies a list and drops games whose package name is in
 * HiddenGameStore. A tap opens game detail or mod selection at most once every two seconds and
 * logs the jump. A long press opens a popup to hide the game, uninstall it from the device, or
 * remove it from the sandbox, showing its disk usage. Hiding and sandbox removal change the
 * adapter's own list, and lastClickTime, totalSize and installedPath are shared by every tile.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.melvabex.common.bean.CommonModFeedsBean;
import com.melvabex.common.utils.CustomPopupWindow;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.FormatUtils;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.favorites.FavoriteGameStore;
import com.melvabex.favorites.R;
import com.melvabex.favorites.activity.AddAppActivity;
import com.melvabex.favorites.bean.FavoriteGameInfo;
import com.melvabex.favorites.bean.InstalledGameInfo;
import com.melvabex.service.game.GameModule;
import com.melvabex.service.sandbox.SandboxModule;
import com.melvabex.service.thirdshare.ShareModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InstalledGameAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<InstalledGameInfo> favoriteGames = new ArrayList<>();
    /**
     * Time of the last accepted tap, shared by every tile, so a tap on any game blocks taps on all
     * games for two seconds.
     */
    private long lastClickTime = 0L;
    private Set<String> hiddenGames;
    private Set<String> hiddenGamesCache;
    /**
     * Running byte total filled by calculateSize and reset to zero before each long-press
     * measurement.
     */
    long totalSize = 0;
    private String installedPath;
    public InstalledGameAdapter(Context context) {
        this.context = context;
    }

    // Adds the size of the file, or of every file below the directory, to totalSize
    private void calculateSize(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return;
        }
        // A directory recurses through listFiles, and a null listing adds nothing; a missing path
        // returns early without changing the total.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File itemFile : files) {
                    calculateSize(itemFile.getAbsolutePath());
                }
            }
        } else {
            totalSize += file.length();
        }
    }

    public class FavoriteGameViewHolder extends RecyclerView.ViewHolder {

        private ImageView gameIcon;
        private TextView gameName;
        private ImageView modTag;

        public FavoriteGameViewHolder(View view) {
            super(view);
            gameIcon = view.findViewById(R.id.favorite_game_icon);
            gameName = view.findViewById(R.id.favorite_game_name);
            modTag = view.findViewById(R.id.favorite_game_mod_tag);
        }

    }
    public FavoriteGameViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_game_item, parent, false);
        return new FavoriteGameViewHolder(view);
    }
    public void bindFavoriteItem(FavoriteGameViewHolder holder, final int position) {
        // The last position is always the add tile, because getItemCount reports one more than the
        // list size.
        if (position == getItemCount() - 1) {
            GlideUtils.loadImageViewLoading(context, null, holder.gameIcon, R.drawable.favorite_game_add, R.drawable.favorite_game_add);
            holder.modTag.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v ->
                AddAppActivity.start(context)
            );
            holder.gameName.setText("添加");
        } else {
            final InstalledGameInfo installedGame = favoriteGames.get(position);
            holder.itemView.setOnClickListener(v -> {
                // Example: for taps at 0 ms and 1500 ms only the first runs, and a tap at 2000 ms
                // runs again. lastClickTime is updated only when a tap is accepted.
                if (System.currentTimeMillis() - lastClickTime >= 2000) {
                    // A game with an id opens its detail page. Without one, its mod feeds are
                    // wrapped in a CommonModFeedsBean and passed as JSON to mod selection.
                    if(!TextUtils.isEmpty(installedGame.getGameId())) {
                        GameModule.getInstance().gameDetail(installedGame.getGameId(), installedGame.getPkgName());
                    } else {
                        CommonModFeedsBean commonModFeedsBean = new CommonModFeedsBean();
                        commonModFeedsBean.setCommonModFeedInfoLists(installedGame.getModFeeds());
                        GameModule.getInstance().gameModSelected(installedGame.getPkgName(), UtilJsonParse.objToJsonString(commonModFeedsBean));
                    }
                    Map<String, Object> data = new HashMap<>();
                    data.put("pageName", "FavoriteListFragment");
                    data.put("gameId",installedGame.getGameId());
                    ShareModule.getInstance().logEvent("Action_jump_game_detail", data);
                    lastClickTime = System.currentTimeMillis();
                }});
            holder.itemView.setOnLongClickListener((it) -> {
                View v2 = View.inflate(context, R.layout.favorite_dialog_game_delete, null);
                final TextView shieldGameText = v2.findViewById(R.id.shield_game_text);
                final TextView uninstallFMobileText = v2.findViewById(R.id.uninstall_f_mobile_text);
                final TextView uninstallFSandboxText = v2.findViewById(R.id.uninstall_f_sandbox_text);
                // The device-uninstall entry is drawn dark only when the package is installed on
                // the device, the same check its click handler makes.
                if (PackageUtils.isPackageInstalled(installedGame.getPkgName())) {
                    uninstallFMobileText.setTextColor(Color.parseColor("#333333"));
                } else {
                    uninstallFMobileText.setTextColor(Color.parseColor("#c7c7c7"));
                }
                boolean isInstalled = SandboxModule.getInstance().isInstalled(installedGame.getPkgName());
                // Sandbox removal is drawn dark only for packages that are in the sandbox and not
                // on the device, and only then is the disk usage measured.
                if (isInstalled && !PackageUtils.isPackageInstalled(installedGame.getPkgName())) {
                    uninstallFSandboxText.setTextColor(Color.parseColor("#333333"));
                    totalSize = 0;
                    installedPath = SandboxModule.getInstance().getPackageInstalledPath(installedGame.getPkgName());
                    if (!TextUtils.isEmpty(installedPath)) {
                        calculateSize(installedPath);
                        try {
                            // Also counts an app directory two levels above the installed path, so
                            // /x/y/z/base.apk gives /x/y/app. Any exception here, such as a
                            // missing parent, is ignored and the first total stands.
                            File soDir=new File(new File(installedPath).getParentFile().getParentFile(),"app");
                            calculateSize(soDir.getAbsolutePath());
                        }catch (Exception e){
                        }
                        // The label keeps its layout text when nothing was measured.
                        if (totalSize > 0) {
                            uninstallFSandboxText.setText(String.format(Locale.CHINESE, "从魔盒移除(空间占用%s)",
                                    FormatUtils.formatFileSize(totalSize)));
                        }
                    }
                } else {
                    uninstallFSandboxText.setTextColor(Color.parseColor("#c7c7c7"));
                }

                final CustomPopupWindow dialog = new CustomPopupWindow.Builder(context)
                        .setView(v2)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create();
                shieldGameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the stored hidden set, adds this package and writes the set back,
                        // then drops the tile from the list; setFavoriteGames filters the package
                        // out on later loads as well.
                        hiddenGames = HiddenGameStore.getHiddenGames();
                        hiddenGames.add(favoriteGames.get(position).getPkgName());
                        HiddenGameStore.saveHiddenGames(hiddenGames);
                        favoriteGames.remove(position);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

                uninstallFMobileText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After starting a device uninstall, a game with an id is added or updated
                        // in FavoriteGameStore with its id, package, icon URL and name. The tile
                        // itself is not removed here.
                        if (PackageUtils.isPackageInstalled(installedGame.getPkgName())) {
                            PackageUtils.uninstallPackage(view.getContext(), installedGame.getPkgName());
                            if(!TextUtils.isEmpty(installedGame.getGameId())) {
                                FavoriteGameInfo favoriteGameInfo = new FavoriteGameInfo();
                                favoriteGameInfo.setGameId(installedGame.getGameId());
                                favoriteGameInfo.setPkgName(installedGame.getPkgName());
                                favoriteGameInfo.setGameIcon(installedGame.getIconUrl());
                                favoriteGameInfo.setGameName(installedGame.getGameName());
                                FavoriteGameStore.addOrUpdateGame(favoriteGameInfo);
                            }
                            dialog.dismiss();
                        }
                    }
                });
                uninstallFSandboxText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean flag = SandboxModule.getInstance().isInstalled(installedGame.getPkgName());
                        // Rechecks the same condition that colored the entry when the popup was
                        // built, because the install state can change while the popup is open.
                        if (flag && !PackageUtils.isPackageInstalled(installedGame.getPkgName())) {
                            SandboxModule.getInstance().uninstallPackage(installedGame.getPkgName());
                            favoriteGames.remove(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                });

                // Positions 3, 7, 11 and so on open the popup 116 dp to the left of the icon; all
                // other positions open it 40 dp to the right, both with the same vertical offset.
                if (position % 4 == 3 || position == 3) {
                    dialog.showAsDropDown(holder.gameIcon, DensityUtils.dpToPx(context, -116f), DensityUtils.scaleIntToPx(context, -35));
                } else {
                    dialog.showAsDropDown(holder.gameIcon, DensityUtils.dpToPx(context, 40f), DensityUtils.scaleIntToPx(context, -35));
                }
                return true;
            });
            // An empty icon URL falls back to the drawable stored on the game info.
            if (TextUtils.isEmpty(installedGame.getIconUrl())) {
                holder.gameIcon.setImageDrawable(installedGame.getIcon());
            } else {
                GlideUtils.loadImageViewLoading(context, installedGame.getIconUrl(), holder.gameIcon, R.drawable.favorite_default_game_icon, R.drawable.favorite_default_game_icon);
            }

            if(installedGame.getHasMod()) {
                holder.modTag.setVisibility(View.VISIBLE);
            } else {
                holder.modTag.setVisibility(View.GONE);
            }
            holder.gameName.setText(installedGame.getGameName());
        }

    }


    public void setFavoriteGames(List<InstalledGameInfo> favoriteGames) {
        this.favoriteGames.clear();
        this.favoriteGames.addAll(favoriteGames);
        // The hidden set is read once for each call, and null entries stay in the list.
        hiddenGamesCache = HiddenGameStore.getHiddenGames();
        Iterator<InstalledGameInfo> itr = this.favoriteGames.iterator();
        while (itr.hasNext()) {
            InstalledGameInfo itemGame = itr.next();
            if (itemGame != null && hiddenGamesCache.contains(itemGame.getPkgName())) {
                itr.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Even a null list yields the add tile.
        if (favoriteGames == null) {
            return 1;
        } else {
            return favoriteGames.size() + 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFavoriteItem((FavoriteGameViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        return createItemHolder(viewGroup, viewType);
    }
}
