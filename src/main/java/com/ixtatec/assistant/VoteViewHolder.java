/*
 * Holds the views of one vote row: a progress bar with its container and result text, title,
 * description, a container for option views, a times text and a right-hand button.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvabex.game.R;

public class VoteViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar voteProgress;
    public TextView title;
    public TextView descText;
    public TextView resultText;
    public LinearLayout optionContainer;
    public TextView timesText;
    public Button rightButton;
    public LinearLayout progressContainer;

    /**
     * Views are found once by id; an id missing from the inflated layout leaves its field null.
     */
    public VoteViewHolder(View itemView) {
        super(itemView);
        voteProgress = itemView.findViewById(R.id.pb_vote_progress);
        title = itemView.findViewById(R.id.tv_title);
        descText = itemView.findViewById(R.id.tv_gift_item_desc);
        resultText = itemView.findViewById(R.id.tv_progress_result);
        optionContainer = itemView.findViewById(R.id.ll_taohao_container);
        timesText = itemView.findViewById(R.id.times);
        rightButton = itemView.findViewById(R.id.btn_right);
        progressContainer = itemView.findViewById(R.id.lin_progress);
    }

}
