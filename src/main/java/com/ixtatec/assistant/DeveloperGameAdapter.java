/*
 * Shows a list of games, each row with an icon, name, star rating, green tag chips and a download
 * button, and opens the game's detail page when the row is tapped. setGames replaces and addGames
 * appends to the adapter's own list, and each redraws every row. bindItem builds a JSON string
 * with DownloadTaskUtils.buildGameJson, then parses it back through JsonModel.GameInfo2.fromJson
 * to configure the download button.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.support.download.view.GameDownloadButton;
import com.melvabex.common.weigdt.FlowLayout;
import com.melvabex.common.weigdt.StarBar;
import com.melvabex.game.R;
import com.melvabex.game.bean.DeveloperGameInfo;
import com.melvabex.service.game.GameModule;

import java.util.ArrayList;
import java.util.List;

public class DeveloperGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    private List<DeveloperGameInfo> developerGames;

    public DeveloperGameAdapter(BaseActivity activity) {
        this.activity = activity;
        this.developerGames = new ArrayList<>();
    }

    /**
     * Copies references into the owned list; an empty argument clears it, and a null argument
     * throws from addAll.
     */
    public void setGames(List<DeveloperGameInfo> games) {
        this.developerGames.clear();
        this.developerGames.addAll(games);
        notifyDataSetChanged();
    }

    public void addGames(List<DeveloperGameInfo> comments) {
        this.developerGames.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return developerGames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DeveloperGameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeveloperGameViewHolder(LayoutInflater.from(activity).inflate(R.layout.game_developer_game_list_item, parent, false));
    }

    private void bindItem(DeveloperGameViewHolder holder, int position) {
        final DeveloperGameInfo developerGameInfo = developerGames.get(position);
        GlideUtils.loadImageView(GlobalApp.CONTEXT, developerGameInfo.getGameIcon(), holder.icon);
        holder.name.setText(developerGameInfo.getGameName());
        // The score is halved before it reaches the star bar: a markScore of 9 gives 4.5 stars,
        // and 7 gives 3.5.
        holder.starBar.setStarMark(developerGameInfo.getMarkScore() / 2f);
        // Holders are reused, so tag views from the previous game must be removed before new ones
        // are added.
        holder.tagsLayout.removeAllViews();
        for (String tag : developerGameInfo.getGameTagsList()) {
            TextView tagView = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.game_detail_developer_game_tag_item, null);
            // Unlike the comment tags, every tag here gets the green style with no color check.
            tagView.setBackgroundResource(R.drawable.game_detail_comment_tag_green_stroke_shape_bg);
            tagView.setTextColor(0xFF57D1B3);
            tagView.setText(tag);
            holder.tagsLayout.addView(tagView);
        }
        // A new listener is set on each bind, so a reused row opens the game it now shows.
        holder.itemView.setOnClickListener(v -> {
            GameModule.getInstance().gameDetail(developerGameInfo.getGameId(), developerGameInfo.getGamePkgName());
        });
        // isSupportSandbox() is compared as a number: only the value 1 counts as true, and any
        // other value as false.
        String downloadInfo = DownloadTaskUtils.buildGameJson(developerGameInfo.getGamePkgName(), developerGameInfo.getGameId(), developerGameInfo.getGameIcon(), developerGameInfo.getGameVercode(), developerGameInfo.isSupportSandbox() == 1);
        holder.downloadButton.setGameInfo(developerGameInfo.getGameDownloadUrl(), developerGameInfo.getBdCloudUrl(), developerGameInfo.getGameName(), JsonModel.GameInfo2.fromJson(downloadInfo));
    }

    public class DeveloperGameViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public GameDownloadButton downloadButton;
        public TextView name;
        public StarBar starBar;
        public FlowLayout tagsLayout;

        public DeveloperGameViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_developer_game_icon);
            downloadButton = view.findViewById(R.id.download_button);
            name = view.findViewById(R.id.tv_developer_game_name);
            starBar = view.findViewById(R.id.star_bar);
            tagsLayout = view.findViewById(R.id.flow_layout);
        }
    }
}
