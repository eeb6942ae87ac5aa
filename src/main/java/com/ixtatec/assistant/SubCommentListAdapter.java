/*
 * Shows the replies under one comment: avatar, nickname, emotion-rendered text, post time and a
 * like toggle for each row. setSubComments replaces and addSubComments appends to the adapter's
 * own list. A tap on the like icon checks login and calls likeComment or unlikeComment with type
 * 1. On success the SubCommentInfo model is updated first, and the row's views only if isBoundTo
 * shows the holder still holds that reply. Rows have no click handler of their own.
 */
package com.ixtatec.assistant;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.SubCommentInfo;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SubCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    /**
     * The adapter owns this list; the setters copy references into it rather than keeping the
     * caller's list.
     */
    private List<SubCommentInfo> subComments;

    public SubCommentListAdapter(BaseActivity activity) {
        this.activity = activity;
        this.subComments = new ArrayList<>();
    }

    /**
     * Replaces every row; an empty argument clears the list, and a null one throws from addAll.
     */
    public void setSubComments(List<SubCommentInfo> comments) {
        this.subComments.clear();
        this.subComments.addAll(comments);
        notifyDataSetChanged();
    }

    public void addSubComments(List<SubCommentInfo> comments) {
        this.subComments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subComments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds SubCommentViewHolder.
        bindItem((SubCommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubCommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.game_subcomment_list_item, parent, false));
    }

    private void bindItem(final SubCommentViewHolder holder, int position) {
        final SubCommentInfo subComment = subComments.get(position);
        // Set before the listeners so that, when a reply to a like request arrives, isBoundTo can
        // tell whether RecyclerView has given this holder to another reply.
        holder.boundComment = subComment;
        if (subComment != null) {
            GlideUtils.loadCircleImage(activity, subComment.getAvatar(), holder.avatar, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // userId is numeric here: an id of 0 or below makes the tap do nothing.
                    if (subComment.getUserId() > 0) {
                        AccountModule.getInstance().launcherPersonPage(subComment.getUserId());
                    }
                }
            });
            // Removes all whitespace, so "a b\tc" shows as "abc", and null shows as an empty
            // string.
            holder.nickname.setText(stripWhitespace(subComment.getNickname()));
            holder.content.setText(EmotionTextUtils.applyEmotionHtml(activity, holder.content, subComment.getContent()));
            holder.postTime.setText(subComment.getCreateTime());
            // Initial styling comes from the model; the callbacks restyle the same views after a
            // successful request.
            if (subComment.isLiked()) {
                holder.favorIcon.setImageResource(R.drawable.game_follow_like_clicked);
                holder.favorCount.setTextColor(0xFFF85453);
            } else {
                holder.favorIcon.setImageResource(R.drawable.game_follow_like_normal);
                holder.favorCount.setTextColor(0xFF333333);
            }
            holder.favorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner appears before the login check, so every path must dismiss it:
                    // at once when logged out, otherwise in onResult or onError.
                    activity.showLoading();
                    // The liked flag is read at click time, so after a successful like the next
                    // tap sends an unlike.
                    if (!subComment.isLiked()) {
                        if (!AccountModule.getInstance().isLogined()) {
                            activity.dismissLoading();
                            CustomToast.showText("请进行登录");
                            AccountModule.getInstance().login();
                        } else {
                            // A reply is sent as its sub-comment id with type 1; the top-level
                            // list sends the comment id with 0.
                            GameManager.getInstance().getService().likeComment(subComment.getSubCommentId(), 1)
                                    .subscribe(new BaseResultObserver<Data>() {
                                        @Override
                                        public void onResult(BaseResult<Data> result) {
                                            activity.dismissLoading();
                                            // A result that fails NoNull leaves the model and
                                            // views as they were.
                                            if (!result.NoNull()) {
                                                return;
                                            }
                                            subComment.setLiked(true);
                                            // The model changes first, so a later rebind of this
                                            // reply shows the new state; a likeNum of 2 becomes 3.
                                            subComment.setLikeNum(subComment.getLikeNum() + 1);
                                            // Only restyle while the holder still shows this
                                            // reply; otherwise the update would land on a
                                            // different row.
                                            if (isBoundTo(holder, subComment)) {
                                                holder.favorIcon.setImageResource(R.drawable.game_follow_like_clicked);
                                                holder.favorCount.setText("" + subComment.getLikeNum());
                                                holder.favorCount.setTextColor(0xFFF85453);
                                            }
                                            CustomToast.showText(result.getData().getShowMsg().getMsg());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            activity.dismissLoading();
                                            super.onError(e);
                                        }
                                    });
                        }
                    } else {
                        if (!AccountModule.getInstance().isLogined()) {
                            activity.dismissLoading();
                            CustomToast.showText("请进行登录");
                            AccountModule.getInstance().login();
                        } else {
                            GameManager.getInstance().getService().unlikeComment(subComment.getSubCommentId(), 1)
                                    .subscribe(new BaseResultObserver<Data>() {
                                        @Override
                                        public void onResult(BaseResult<Data> result) {
                                            activity.dismissLoading();
                                            if (!result.NoNull()) {
                                                return;
                                            }
                                            subComment.setLiked(false);
                                            // A likeNum of 3 becomes 2; nothing bounds it here,
                                            // but the bind code below shows any count of 0 or less
                                            // as "0".
                                            subComment.setLikeNum(subComment.getLikeNum() - 1);
                                            if (isBoundTo(holder, subComment)) {
                                                holder.favorIcon.setImageResource(R.drawable.game_follow_like_normal);
                                                holder.favorCount.setText("" + subComment.getLikeNum());
                                                holder.favorCount.setTextColor(0xFF333333);
                                            }
                                            CustomToast.showText(result.getData().getShowMsg().getMsg());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            activity.dismissLoading();
                                            super.onError(e);
                                        }
                                    });
                        }
                    }
                }
            });
            // Counts above zero are shown as they are; 0 and negative counts both show "0".
            if (subComment.getLikeNum() > 0) {
                holder.favorCount.setText("" + subComment.getLikeNum());
            } else {
                holder.favorCount.setText("0");
            }
            holder.favorLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isBoundTo(SubCommentViewHolder holder, SubCommentInfo subComment) {
        // Not the adapter position: GameSubCommentListActivity wraps this adapter with a header.
        return holder.boundComment == subComment;
    }

    /**
     * Removes every whitespace character and returns an empty string for null; the pattern is
     * compiled again on each call.
     */
    public String stripWhitespace(String input) {
        return input != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(input).replaceAll("") : "";
    }

    /**
     * Caches the row's child views, found once per inflated row.
     */
    class SubCommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nickname;
        public TextView content;
        public TextView postTime;
        public LinearLayout favorLayout;
        public TextView favorCount;
        public ImageView favorIcon;
        /**
         * Written on every bind and read by isBoundTo; it is package-private because the adapter
         * writes it directly.
         */
        SubCommentInfo boundComment;

        public SubCommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_topic_author_icon);
            nickname = itemView.findViewById(R.id.tv_topic_author_name);
            content = itemView.findViewById(R.id.tv_topic_comment_content);
            postTime = itemView.findViewById(R.id.tv_topic_comment_postTime);
            favorLayout = itemView.findViewById(R.id.ll_favort);
            favorCount = itemView.findViewById(R.id.tv_favourt_count);
            favorIcon = itemView.findViewById(R.id.iv_favourt);
        }
    }
}
