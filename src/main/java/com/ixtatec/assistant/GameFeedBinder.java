/*
 * Binds a shared game feed row with author, title, an optional pan link line and a download
 * button; tapping the row opens the feed detail. bindFeed calls bindFeedItem, which fills the
 * views, queries the install and download state of the game package, and picks the URL the button
 * downloads from. It then installs an intercept callback that sends pan links to a web view and
 * leaves all other clicks to the button's default callback. The binder's state fields are
 * rewritten on each bind, so they hold only the most recently bound feed's values.
 */
package com.ixtatec.assistant;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.task.DownloadTaskInfo;
import com.melvabex.common.GlobalApp;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.support.download.view.GameDownloadButton;
import com.melvabex.common.support.webview.WebViewActivity;
import com.melvabex.common.utils.LinkUtils;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo.GameFeed;
import com.melvabex.service.feed.FeedModule;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.Locale;

public class GameFeedBinder extends ItemViewBinder {

    boolean installed;
    boolean packageInstalled;
    boolean downloadComplete;
    private DownloadTaskInfo downloadTask;

    /**
     * Asks the PackageManager for the package's info to find out whether it is installed on the
     * device. A NameNotFoundException means the package is absent and gives false.
     */
    public static boolean isPackageInstalled(String packagename) {
        boolean installed = false;
        try {
            GlobalApp.CONTEXT.getPackageManager().getPackageInfo(packagename, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @NonNull
    protected GameFeedViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GameFeedViewHolder(inflater.inflate(R.layout.game_detail_feed_item, parent, false));
    }

    protected void bindFeed(@NonNull GameFeedViewHolder holder, @NonNull GameFeed feed) {
        bindFeedItem(holder, feed);
        // Passes a fixed source name along with the feed's dynamic id.
        holder.itemView.setOnClickListener(view -> FeedModule.getInstance().feedDetail(feed.getDynamicId(), "GameDetailDownloadActivity"));
    }


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object gameFeed) {
        bindFeed((GameFeedViewHolder) holder, (GameFeed) gameFeed);
    }

    public void bindFeedItem(GameFeedViewHolder holder, GameFeed gameFeed) {
        holder.authorView.setText(String.format(Locale.CHINESE, "分享者: %s", gameFeed.getAuthorName()));
        holder.titleView.setText(gameFeed.getTitle());
        // The URL line is shown only when the download URL is non-empty and is a pan link. It is
        // hidden in every other case, so a recycled row does not keep old text.
        if (TextUtils.isEmpty(gameFeed.getDownloadUrl()) || !LinkUtils.isBaiduPanLink(gameFeed.getDownloadUrl())) {
            holder.modUrlView.setVisibility(View.GONE);
        } else {
            holder.modUrlView.setText(gameFeed.getDownloadUrl());
            holder.modUrlView.setVisibility(View.VISIBLE);
        }
        installed = SandboxModule.getInstance().isInstall(gameFeed.getGamePkgName());
        packageInstalled = GameFeedBinder.isPackageInstalled(gameFeed.getGamePkgName());
        downloadTask = DownloadDao.queryTask(GlobalApp.CONTEXT, gameFeed.getGamePkgName());
        downloadComplete = downloadTask != null && downloadTask.getStatus() == 5;
        String gameDesc = DownloadTaskUtils.buildGameJson(gameFeed.getGamePkgName(), gameFeed.getGameId(), gameFeed.getGameIcon(), gameFeed.getGameVercode(), gameFeed.isSupportBox());
        String finalMirrorUrl;
        // Falls back to the download URL when the mirror is empty or is itself a pan link. For
        // example, an empty mirror with a pan download link gives the pan link, while a non-empty,
        // non-pan mirror is used as it is.
        if (LinkUtils.isBaiduPanLink(gameFeed.getMirrorUrl()) || TextUtils.isEmpty(gameFeed.getMirrorUrl())) {
            finalMirrorUrl = gameFeed.getDownloadUrl();
        } else {
            finalMirrorUrl = gameFeed.getMirrorUrl();
        }
        holder.downloadButton.setGameInfo(finalMirrorUrl, gameFeed.getBdCloudUrl(), gameFeed.getGameName(), JsonModel.GameInfo2.fromJson(gameDesc));
        holder.downloadButton.setInterceptCallback(new GameDownloadButton.InterceptCallback() {

            @Override
            public void onDefaultClick(com.liulishuo.okdownload.DownloadTask task) {
                // Pan links are opened in the web view instead of being downloaded directly
                if (LinkUtils.isBaiduPanLink(finalMirrorUrl)) {
                    WebViewActivity.start(holder.downloadButton.getContext(), gameFeed.getTitle(), gameFeed.getDownloadUrl(), gameFeed.getMirrorUrl());
                    return;
                }
                // Every non-pan click, and the text and completion hooks below, defer to the
                // button's default callback, which keeps its normal behaviour.
                holder.downloadButton.getDefaultCallback().onDefaultClick(task);
            }

            @Override
            public String getCompleteText() {
                return holder.downloadButton.getDefaultCallback().getCompleteText();
            }

            @Override
            public String getDefaultText() {
                return holder.downloadButton.getDefaultCallback().getDefaultText();
            }

            @Override
            public void onCompleteClick(com.liulishuo.okdownload.DownloadTask task) {
                holder.downloadButton.getDefaultCallback().onCompleteClick(task);
            }
        });
    }


    public class GameFeedViewHolder extends RecyclerView.ViewHolder {
        private TextView authorView;
        private GameDownloadButton downloadButton;
        private TextView titleView;
        private TextView modUrlView;

        public GameFeedViewHolder(View itemView) {
            super(itemView);
            authorView = itemView.findViewById(R.id.game_feed_author);
            downloadButton = itemView.findViewById(R.id.feed_game_download);
            titleView = itemView.findViewById(R.id.feed_detail_title);
            modUrlView = itemView.findViewById(R.id.feed_detail_mod_url);
        }
    }
}
