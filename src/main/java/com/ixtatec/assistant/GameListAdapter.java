/*
 * Fills a RecyclerView with apps, one row per package name, taking each row's package info from
 * SandboxModule's sandbox service and drawing its icon and label through the system
 * PackageManager. A row tap passes the package name to the GameSelectListener when one is set. The
 * list is held by reference rather than copied, so changes show only after the caller notifies the
 * adapter.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.service.sandbox.SandboxModule;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> packageNames;
    /**
     * Taken from the context once in the constructor and reused for every bind.
     */
    private final PackageManager packageManager;
    private GameSelectListener listener;

    public GameListAdapter(List<String> packageNames, Context context, GameSelectListener listener) {
        this.packageNames = packageNames;
        this.context = context;
        this.listener = listener;
        packageManager = context.getPackageManager();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindGameViewHolder((GameViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createGameViewHolder(viewGroup, i);
    }

    public GameViewHolder createGameViewHolder(ViewGroup viewGroup, int i) {
        // Each row is inflated without a parent view.
        GameViewHolder viewHolder = new GameViewHolder(View.inflate(context, R.layout.chat_group_game_list_item, null));
        return viewHolder;
    }

    public void bindGameViewHolder(GameViewHolder viewHolder, int i) {
        // Package info is fetched again on every bind; a null result would make the next line
        // throw NullPointerException.
        final PackageInfo packageInfo = SandboxModule.getInstance().getSandboxService().getPackageInfo(packageNames.get(i));
        viewHolder.iconView.setImageDrawable(packageManager.getApplicationIcon(packageInfo.applicationInfo));
        viewHolder.titleView.setText(packageManager.getApplicationLabel(packageInfo.applicationInfo));

        // The listener receives packageInfo.packageName, the name in the sandbox service's result,
        // not the list entry itself.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGameSelected(packageInfo.packageName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return packageNames == null ? 0 : packageNames.size();
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public GameViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_game_icon);
            titleView = (TextView) view.findViewById(R.id.tv_game_title);
        }
    }
}
