/*
 * A FrameLayout that shows a vertical, divided list of games offered for upgrade. setGames copies
 * the given list into games and refreshes the adapter. Each row binds a download button with the
 * game's package, name, URL and game JSON, plus its icon, name and an optional line naming usable
 * mods. The button's callback looks up the stored download for the package and installs its file.
 */
package com.melvabex.game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.download.task.DownloadTaskInfo;
import com.download.view.DownloadButton;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.DownloadDao;
import com.melvabex.common.install.ApkInstaller;
import com.melvabex.common.pulltorefreshview.DividerItemDecoration;
import com.melvabex.game.bean.GameDetailInfo;
import com.melvabex.game.bean.GameDetailInfo.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class GameUpgradeView extends FrameLayout {
    /**
     * The view owns this list. setGames replaces its contents, so later changes to the caller's
     * list are not shown.
     */
    private List<GameInfo> games = new ArrayList<>();
    private RecyclerView rvGames;
    private GameUpgradeAdapter gameUpgradeAdapter;

    public GameUpgradeView(@NonNull Context context) {
        this(context, null);
    }

    public GameUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameUpgradeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout as a child, so rootView is this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.game_upgrade_layout, this);
        rvGames = rootView.findViewById(R.id.rv_games);
        configRv();
    }

    private void configRv() {
        gameUpgradeAdapter = new GameUpgradeAdapter();
        // Lets the RecyclerView skip re-measuring itself when items change, since its size is set
        // by the layout.
        rvGames.setHasFixedSize(true);
        rvGames.addItemDecoration(new DividerItemDecoration(getContext(), OrientationHelper.VERTICAL));
        rvGames.setLayoutManager(new LinearLayoutManager(getContext()));
        rvGames.setAdapter(gameUpgradeAdapter);
    }

    /**
     * Every row is rebound after the copy. Passing null makes addAll throw.
     */
    public void setGames(List<GameInfo> games) {
        this.games.clear();
        this.games.addAll(games);
        gameUpgradeAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is raw, so onBindViewHolder casts to GameItemHolder. There is one row type and
     * viewType is not consulted.
     */
    private class GameUpgradeAdapter extends RecyclerView.Adapter {

        public GameItemHolder createItemView(ViewGroup parent, int viewType) {
            return new GameItemHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.game_upgrade_item, parent, false));
        }

        public void bindItem(final GameItemHolder holder, int position) {
            final GameInfo gameInfo = games.get(position);
            // The constant 1 and the flag true are passed to the button as they stand. The JSON
            // from buildGameJson carries the package, game id, icon URL and version code with a
            // false flag.
            holder.downloadButton.setDownloadInfo(
                    gameInfo.getPkgName(),
                    gameInfo.getGameName(),
                    1,
                    gameInfo.getDownloadUrl(),
                    true,
                    DownloadTaskUtils.buildGameJson(gameInfo.getPkgName(), gameInfo.getGameId(), gameInfo.getIconUrl(), gameInfo.getVercode(), false),
                    () -> {
                                // The stored task is found by package name. If no record exists,
                                // nothing is installed.
                                DownloadTaskInfo info = DownloadDao.queryTask(getContext(),gameInfo.getPkgName());
                                if(info != null){
                                    ApkInstaller.installFile(getContext(), info.getFilePath()).subscribe();
                                }
                            }

            );

            GlideUtils.loadImageView(getContext(), gameInfo.getIconUrl(), holder.icon);
            holder.gameName.setText(gameInfo.getGameName());

            if (gameInfo.getMods() != null && !gameInfo.getMods().isEmpty()) {
                holder.modRecommendDesc.setVisibility(VISIBLE);
                holder.mods.setVisibility(VISIBLE);
                // Builds the prefix followed by each mod name and a comma. For mods A and B this
                // gives 可使用的MOD:A,B, including the last comma.
                StringBuffer modBuffer = new StringBuffer();
                modBuffer.append("可使用的MOD:");
                for (GameDetailInfo.ModInfo modInfo : gameInfo.getMods()) {
                    modBuffer.append(modInfo.getName()).append(",");
                }
                holder.mods.setText(modBuffer.toString());
            } else {
                // Both views are hidden explicitly because holders are recycled and may still show
                // an earlier row's mods.
                holder.modRecommendDesc.setVisibility(GONE);
                holder.mods.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            return games.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            GameItemHolder item = (GameItemHolder) holder;
            bindItem(item, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemView(viewGroup, i);
        }
    }

    /**
     * Caches the row's views once per holder. size and versionName are looked up, but bindItem
     * never sets them.
     */
    private class GameItemHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView size;
        public final TextView gameName;
        public final TextView versionName;
        public final DownloadButton downloadButton;
        public final TextView mods;
        public final LinearLayout modRecommendDesc;

        public GameItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgId_icon);
            size = itemView.findViewById(R.id.txtId_size);
            gameName = itemView.findViewById(R.id.txtId_game_name);
            versionName = itemView.findViewById(R.id.txtId_version_name);
            downloadButton = itemView.findViewById(R.id.download_button);
            mods = itemView.findViewById(R.id.txtId_mods);
            modRecommendDesc = itemView.findViewById(R.id.layId_mod_recommend_desc);
        }
    }


}
