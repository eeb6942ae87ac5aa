package com.ixtatec.assistant;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.chat.R;
import com.melvabex.chat.bean.DonationScoreMsg;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The big-V user's ranking card: the rank text, and when a donation can move it, the donate
 * prompt; a tap on the prompt goes to onContentClick.
 */
public class DonationScoreMsgProvider extends ItemViewBinder<DonationScoreMsg, DonationScoreMsgProvider.ScoreHolder> {

    private final MessageClickListener listener;

    public DonationScoreMsgProvider(MessageClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ScoreHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ScoreHolder(inflater.inflate(R.layout.chat_item_donation_score, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ScoreHolder holder, @NonNull final DonationScoreMsg item) {
        holder.sortText.setText(item.sort_desc);
        holder.donateText.setText(item.donate_desc);
        holder.donateText.setVisibility(item.needDonate ? View.VISIBLE : View.GONE);
        holder.donateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(item, v);
                }
            }
        });
    }

    static class ScoreHolder extends RecyclerView.ViewHolder {
        final TextView sortText;
        final TextView donateText;

        ScoreHolder(@NonNull View itemView) {
            super(itemView);
            sortText = (TextView) itemView.findViewById(R.id.tv_sort_desc);
            donateText = (TextView) itemView.findViewById(R.id.tv_donate_desc);
        }
    }
}
