/*
 * Shows who shared an item and a shortened form of the shared link, and forwards taps on the card
 * to the callback's onShare. The holder is an inner class, so its bindShare can read the binder's
 * listener directly.
 */
package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.game.R;
import com.melvabex.game.bean.SortablePair;

public class ShareInfoCardBinder extends ItemViewBinder {

    GameDetailCallback listener;

    public ShareInfoCardBinder(GameDetailCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createHolder(inflater, container);
    }

    @NonNull
    protected ShareInfoViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View view = inflater.inflate(R.layout.game_detail_card_share_info, null);
        return new ShareInfoViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindShareInfo((ShareInfoViewHolder) holder, (SortablePair) item);
    }

    protected void bindShareInfo(@NonNull final ShareInfoViewHolder holder, @NonNull final SortablePair item) {
        holder.bindShare(item);

    }

    public class ShareInfoViewHolder extends RecyclerView.ViewHolder {

        public ShareInfoViewHolder(View itemView) {
            super(itemView);
            publisher = itemView.findViewById(R.id.tv_publisher);
            link = itemView.findViewById(R.id.tv_link);
        }

        public TextView publisher;
        public TextView link;

        public void bindShare(SortablePair item) {
            // The first value follows a fixed prefix; a null first value would appear as the word
            // null.
            publisher.setText("分享者: "+item.first);
            // Only text longer than three characters is shown, with its last three characters
            // replaced by an ellipsis: abcdef becomes abc... and abcd becomes a.... A null, empty
            // or shorter value hides the link view.
            if(!TextUtils.isEmpty(item.second) && item.second.length() > 3) {
                link.setText(String.format("%s...", item.second.substring(0, item.second.length() - 3)));
                link.setVisibility(View.VISIBLE);
            } else {
                link.setVisibility(View.GONE);
            }
            // The lambda is set again on every bind and does nothing when no callback was given.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onShare();
                }
            });
        }
    }

}
