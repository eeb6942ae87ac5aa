/*
 * Shows a game's score summary card: the numeric score and stars, the number of raters, three
 * groups of score tags, and a prompt to post a score when there is none. The holder does all the
 * filling in bindScore. The binder only casts the item, calls bindScore, and makes a tap on the
 * whole card call the callback's onComment. Each tag group follows one pattern: with entries it
 * shows its label and flow layout, clears old tags and inflates one tag view per entry; with none
 * it hides both.
 */
package com.ixtatec.assistant;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvabex.common.GlobalApp;
import com.melvabex.common.bean.GameScoreTagListData;
import com.melvabex.common.bean.ScoreTag;
import me.drakeet.multitype.ItemViewBinder;
import com.melvabex.common.weigdt.FlowLayout;
import com.melvabex.common.weigdt.StarBar;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameDetailInfo;

public class PostScoreCardBinder extends ItemViewBinder {

    /**
     * May be null; the click handler checks it before calling.
     */
    private GameDetailCallback listener;

    public PostScoreCardBinder(GameDetailCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createHolder(inflater, container);
    }

    @NonNull
    protected PostScoreViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View view = inflater.inflate(R.layout.game_detail_card_post_score, null);
        return new PostScoreViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindPostScore((PostScoreViewHolder) holder, (GameDetailInfo.PostScoreData) item);
    }

    protected void bindPostScore(@NonNull final PostScoreViewHolder holder, @NonNull final GameDetailInfo.PostScoreData item) {
        holder.bindScore(item);
        // The click listener is replaced on every bind and does nothing when no callback was
        // given.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComment();
                }
            }
        });
    }

    public static class PostScoreViewHolder extends RecyclerView.ViewHolder {

        public PostScoreViewHolder(View itemView) {
            super(itemView);
            score = itemView.findViewById(R.id.tv_score_value);
            starBar = itemView.findViewById(R.id.star_bar);
            scorePersonNum = itemView.findViewById(R.id.tv_score_person_num);
            picturesLayout = itemView.findViewById(R.id.flow_layout_pictures);
            operationLayout = itemView.findViewById(R.id.flow_layout_operation);
            experienceLayout = itemView.findViewById(R.id.flow_layout_experience);
            gotoPostButton = itemView.findViewById(R.id.tv_goto_post);
            emptyView = itemView.findViewById(R.id.tv_empty_view);
            picturesLabel = itemView.findViewById(R.id.tv_pictures);
            operationLabel = itemView.findViewById(R.id.tv_operation);
            experienceLabel = itemView.findViewById(R.id.tv_experience);
        }

        public TextView score;
        public StarBar starBar;
        public TextView scorePersonNum;
        public FlowLayout picturesLayout;
        public FlowLayout operationLayout;
        public FlowLayout experienceLayout;
        public TextView gotoPostButton;
        public TextView emptyView;
        public TextView picturesLabel;
        public TextView operationLabel;
        public TextView experienceLabel;

        public void bindScore(GameDetailInfo.PostScoreData item){
            // A positive score goes into the score string resource; a zero or negative score shows
            // a fixed label with a placeholder word instead.
            if (item.getMarkScore() > 0) {
                score.setText(Html.fromHtml(String.format(GlobalApp.CONTEXT.getString(com.melvabex.game.R.string.game_str_score_value), item.getMarkScore() + "")));
            } else {
                score.setText(Html.fromHtml("<font color=\"#000000\">评分：</font>暂无"));
            }
            // Stars take half the mark score, so a score of 8 gives a mark of 4. The star bar is
            // set even when it is hidden below.
            starBar.setStarMark(item.getMarkScore() / 2);
            // With no raters, both the count and the stars become INVISIBLE rather than GONE, so
            // they keep their space and the layout does not shift.
            if (item.getMarkCount() == 0) {
                scorePersonNum.setVisibility(View.INVISIBLE);
                starBar.setVisibility(View.INVISIBLE);
            } else {
                starBar.setVisibility(View.VISIBLE);
                scorePersonNum.setVisibility(View.VISIBLE);
                scorePersonNum.setText("评分人数("+item.getMarkCount()+")");
            }

            // getPostScoreTag is used without a null check, so the tag data must be non-null; each
            // of its three lists may be null or empty.
            GameScoreTagListData tagList = item.getPostScoreTag();
            if (tagList.getPictures() != null && tagList.getPictures().size() > 0) {
                picturesLabel.setVisibility(View.VISIBLE);
                picturesLayout.setVisibility(View.VISIBLE);
                // Clearing before adding stops tags from a recycled holder piling up.
                picturesLayout.removeAllViews();

                for (ScoreTag tag : tagList.getPictures()) {
                    TextView tagView = (TextView) View.inflate(GlobalApp.CONTEXT, com.melvabex.game.R.layout.game_detail_comment_item_new, null);
                    // A tag whose colour string equals #57D1B3 exactly gets dark text 0xFF333333;
                    // any other value, including null or a different letter case, gets grey. Each
                    // tag reads as value(count), so a tag with value Fun and num 12 shows Fun(12).
                    if (TextUtils.equals("#57D1B3", tag.getColor())) {
                        tagView.setTextColor(0xFF333333);
                    } else {
                        tagView.setTextColor(Color.parseColor("#999999"));
                    }
                    tagView.setText(tag.getValue() + "(" + tag.getNum() + ")");
                    picturesLayout.addView(tagView);
                }
            } else {
                picturesLabel.setVisibility(View.GONE);
                picturesLayout.setVisibility(View.GONE);
            }

            if (tagList.getOperation() != null && tagList.getOperation().size() > 0) {
                operationLabel.setVisibility(View.VISIBLE);
                operationLayout.setVisibility(View.VISIBLE);
                operationLayout.removeAllViews();

                // Same colour and text rules as the pictures group.
                for (ScoreTag tag : tagList.getOperation()) {
                    TextView tagView = (TextView) View.inflate(GlobalApp.CONTEXT, com.melvabex.game.R.layout.game_detail_comment_item_new, null);
                    if (TextUtils.equals("#57D1B3", tag.getColor())) {
                        tagView.setTextColor(0xFF333333);
                    } else {
                        tagView.setTextColor(Color.parseColor("#999999"));
                    }
                    tagView.setText(tag.getValue() + "(" + tag.getNum() + ")");
                    operationLayout.addView(tagView);
                }
            } else {
                operationLabel.setVisibility(View.GONE);
                operationLayout.setVisibility(View.GONE);
            }

            if (tagList.getExperience() != null && tagList.getExperience().size() > 0) {
                experienceLabel.setVisibility(View.VISIBLE);
                experienceLayout.setVisibility(View.VISIBLE);
                experienceLayout.removeAllViews();

                // Same rules again for the experience group.
                for (ScoreTag tag : tagList.getExperience()) {
                    TextView tagView = (TextView) View.inflate(GlobalApp.CONTEXT, com.melvabex.game.R.layout.game_detail_comment_item_new, null);
                    if (TextUtils.equals("#57D1B3", tag.getColor())) {
                        tagView.setTextColor(0xFF333333);
                    } else {
                        tagView.setTextColor(Color.parseColor("#999999"));
                    }
                    tagView.setText(tag.getValue() + "(" + tag.getNum() + ")");
                    experienceLayout.addView(tagView);
                }
            } else {
                experienceLabel.setVisibility(View.GONE);
                experienceLayout.setVisibility(View.GONE);
            }

            // The button is looked up by id and checked for null, so a layout without it skips
            // this step and emptyView stays as it was. A score of exactly zero shows both the post
            // prompt and the empty view. Any other score hides the prompt but keeps its space, and
            // removes the empty view.
            if (gotoPostButton != null) {
                if (item.getMarkScore() == 0) {
                    gotoPostButton.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    gotoPostButton.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }
}
