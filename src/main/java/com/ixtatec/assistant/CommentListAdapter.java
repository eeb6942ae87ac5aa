/*
 * Shows a list of game comments, each row with avatar, nickname, title, seal, play time, tag
 * chips, emotion-rendered text, post time, device line, a like toggle and a preview of replies.
 * setComments and addComments fill the adapter's own list, and bindItem writes one CommentInfo
 * into a reused CommentViewHolder. A tap on the like icon checks login and calls likeComment or
 * unlikeComment with type 0. On success the CommentInfo model is updated first, and the row's
 * views are updated only if the holder's boundComment is still that comment. Taps on the row or on
 * the "view all replies" entry open GameSubCommentListActivity for the comment's id.
 */
package com.ixtatec.assistant;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.ScoreTag;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.weigdt.FlowLayout;
import com.melvabex.common.weigdt.SealView;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.activity.GameSubCommentListActivity;
import com.melvabex.game.bean.CommentInfo;
import com.melvabex.game.bean.SubCommentInfo;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    /**
     * The adapter owns this list; the setters copy references into it instead of keeping the
     * caller's list, so later changes to that list don't show until another call.
     */
    private List<CommentInfo> comments;

    public CommentListAdapter(BaseActivity activity) {
        this.activity = activity;
        this.comments = new ArrayList<>();
    }

    /**
     * Replaces every row and redraws the whole list; an empty argument empties it, and a null
     * argument throws from addAll.
     */
    public void setComments(List<CommentInfo> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of comments, but notifyDataSetChanged still rebinds every row, not just the
     * new ones.
     */
    public void addComments(List<CommentInfo> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds CommentViewHolder.
        bindItem((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.game_comment_list_layout_item, parent, false));
    }

    private void bindItem(final CommentViewHolder holder, int position) {
        final CommentInfo comment = comments.get(position);
        // Recorded before any listener is set, so the like and unlike callbacks can tell whether
        // RecyclerView has since reused this holder for another comment.
        holder.boundComment = comment;
        if (comment != null) {
            if (comment.isHasSeal()) {
                holder.sealView.setVisibility(View.VISIBLE);
                holder.sealView.show(comment.getSealScore());
            } else {
                // INVISIBLE rather than GONE keeps the seal's space in the layout.
                holder.sealView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(comment.getUserTitle())) {
                holder.userTitle.setText("(" + comment.getUserTitle() + ")");
            } else {
                // Cleared explicitly so a reused holder doesn't keep the previous comment's title;
                // a title "Pro" shows as "(Pro)".
                holder.userTitle.setText("");
            }
            GlideUtils.loadCircleImage(activity, comment.getAvatar(), holder.avatar, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // userId is a string here and must parse as a decimal long: an empty or null
                    // id makes the tap do nothing, while a non-numeric one makes parseLong throw.
                    if (!TextUtils.isEmpty(comment.getUserId())) {
                        AccountModule.getInstance().launcherPersonPage(Long.parseLong(comment.getUserId()));
                    }
                }
            });
            // Removes all whitespace from the nickname, so "a b\tc" shows as "abc" and null shows
            // as an empty string.
            holder.nickname.setText(stripWhitespace(comment.getNickname()));
            holder.duration.setText("游戏时长： " + comment.getDuration());
            // Holders are reused, so earlier tag views must go first or tags from the previous
            // comment would pile up.
            holder.tagsLayout.removeAllViews();
            for (ScoreTag tagInfo : comment.getUserTags()) {
                TextView tagView = (TextView) View.inflate(GlobalApp.CONTEXT, R.layout.game_detail_comment_tag_item, null);
                // Exact, case-sensitive match: only the string "#57D1B3" gets the green style, and
                // any other value, including "#57d1b3" or null, gets the gray one. A tag with
                // value "Fun" and num 12 reads "Fun(12)".
                if (TextUtils.equals("#57D1B3", tagInfo.getColor())) {
                    tagView.setBackgroundResource(R.drawable.game_detail_comment_tag_green_stroke_shape_bg);
                    tagView.setTextColor(0xFF57D1B3);
                } else {
                    tagView.setBackgroundResource(R.drawable.game_detail_comment_tag_gray_stroke_shape_bg);
                    tagView.setTextColor(0xFF666666);
                }
                tagView.setText(tagInfo.getValue() + "(" + tagInfo.getNum() + ")");
                holder.tagsLayout.addView(tagView);
            }
            holder.tagsLayout.addView(new View(GlobalApp.CONTEXT));

            if (TextUtils.isEmpty(comment.getContent())) {
                // Empty or null content hides the view and frees its space; the else branch must
                // set VISIBLE again because a reused holder may have hidden it.
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                CharSequence content = EmotionTextUtils.applyEmotionHtml(activity, holder.content, comment.getContent());
                holder.content.setText(content);
            }

            holder.postTime.setText(comment.getCreateTime());
            // Initial like styling comes from the model; the callbacks below restyle the same
            // views when a request succeeds.
            if (comment.isLiked()) {
                holder.favorIcon.setImageResource(R.drawable.game_follow_like_clicked);
                holder.favorCount.setTextColor(0xFFF85453);
            } else {
                holder.favorIcon.setImageResource(R.drawable.game_follow_like_normal);
                holder.favorCount.setTextColor(0xFF333333);
            }
            holder.favorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner appears before the login check, so each path must dismiss it:
                    // the not-logged-in paths at once, the network paths in onResult or onError.
                    activity.showLoading();
                    // The liked flag is read at click time, not bind time, so after a successful
                    // like the next tap on the same row sends an unlike.
                    if (!comment.isLiked()) {
                        if (!AccountModule.getInstance().isLogined()) {
                            activity.dismissLoading();
                            CustomToast.showText("请进行登录");
                            AccountModule.getInstance().login();
                        } else {
                            // This list sends 0 with the comment id; the reply list sends 1 with a
                            // reply id to the same calls.
                            GameManager.getInstance().getService().likeComment(comment.getCommentId(), 0)
                                    .subscribe(new BaseResultObserver<Data>() {
                                        @Override
                                        public void onResult(BaseResult<Data> result) {
                                            activity.dismissLoading();
                                            // A result that fails NoNull leaves the model and
                                            // views unchanged; the spinner is already gone.
                                            if (!result.NoNull()) {
                                                return;
                                            }
                                            // The model is updated even if the row has scrolled
                                            // away, so the next bind of this comment shows the new
                                            // state; a count of 4 becomes 5.
                                            comment.setLiked(true);
                                            comment.setLikeCount(comment.getLikeCount() + 1);
                                            // Restyle only while the holder still shows this
                                            // comment; after reuse it may belong to another row.
                                            if (holder.boundComment == comment) {
                                                holder.favorIcon.setImageResource(R.drawable.game_follow_like_clicked);
                                                holder.favorCount.setText("" + comment.getLikeCount());
                                                holder.favorCount.setTextColor(0xFFF85453);
                                            }
                                            CustomToast.showText(result.getData().getShowMsg().getMsg());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            activity.dismissLoading();
                                            // Dismisses first, then leaves the rest of the error
                                            // handling to the base observer.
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
                            GameManager.getInstance().getService().unlikeComment(comment.getCommentId(), 0)
                                    .subscribe(new BaseResultObserver<Data>() {
                                        @Override
                                        public void onResult(BaseResult<Data> result) {
                                            activity.dismissLoading();
                                            if (!result.NoNull()) {
                                                return;
                                            }
                                            comment.setLiked(false);
                                            // Mirror of the like path: a count of 5 becomes 4,
                                            // with no lower bound applied here.
                                            comment.setLikeCount(comment.getLikeCount() - 1);
                                            if (holder.boundComment == comment) {
                                                holder.favorIcon.setImageResource(R.drawable.game_follow_like_normal);
                                                holder.favorCount.setText("" + comment.getLikeCount());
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

            // Written after the listener is attached; the callbacks overwrite this text on
            // success.
            holder.favorCount.setText(comment.getLikeCount() + "");
            holder.favorLayout.setVisibility(View.VISIBLE);
        }

        // The device line is shown only for a non-empty value; GONE removes it from the layout.
        if (!TextUtils.isEmpty(comment.getPhone())) {
            holder.phone.setVisibility(View.VISIBLE);
            holder.phone.setText(comment.getPhone());
        } else {
            holder.phone.setVisibility(View.GONE);
        }

        // Cleared on every bind, for the same reuse reason as the tags.
        holder.replyLayout.removeAllViews();
        List<SubCommentInfo> subComments = comment.subComments;
        if (subComments != null) {
            for (SubCommentInfo subComment : subComments) {
                TextView tv = new TextView(activity);
                tv.setTextSize(14);
                // Paddings are given in dp and converted through DensityUtils.dip2px.
                int tVerticalPadding = DensityUtils.dip2px(activity, 5);
                int tHorizontalPadding = DensityUtils.dip2px(activity, 10);
                tv.setPadding(tHorizontalPadding, tVerticalPadding, tHorizontalPadding, tVerticalPadding);
                SpannableString temp = EmotionTextUtils.applyEmotionHtml(activity, holder.content, subComment.getNickname() + " : " + subComment.getContent());
                // Span ranges come from the nickname length, so they assume the nickname sits
                // unchanged at the start of the processed text. For nickname "Ann" and content
                // "hi", the text "Ann : hi" gets one color on [0,3) and the other on [3,8), the "
                // : " separator included in the second.
                temp.setSpan(new ForegroundColorSpan(0xFF57D1B3), 0, subComment.getNickname().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                temp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                        subComment.getNickname().length(), temp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv.setText(temp);
                holder.replyLayout.addView(tv);
            }
        }

        // The "view all" entry and the area's visibility depend only on replyCount: with a count
        // of 0 the reply area is INVISIBLE and keeps its space, even if subComments added views
        // above.
        if (comment.getReplyCount() > 0) {
            View replyView = LayoutInflater.from(activity).inflate(R.layout.game_detail_subcomment_more_item, null, false);
            TextView commentTopicLl = (TextView) replyView.findViewById(R.id.community_comment_ll_item);
            commentTopicLl.setText("查看全部" + comment.getReplyCount() + "条回复");
            commentTopicLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full reply list for this comment; tapping the row itself reaches
                    // the same screen.
                    GameSubCommentListActivity.start(GlobalApp.CONTEXT, comment.getCommentId());
                }
            });

            holder.replyLayout.addView(replyView);

            holder.replyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.replyLayout.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSubCommentListActivity.start(GlobalApp.CONTEXT, comment.getCommentId());
            }
        });
    }

    /**
     * Removes every whitespace character and returns an empty string for null; the pattern is
     * compiled again on each call.
     */
    public String stripWhitespace(String input) {
        return input != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(input).replaceAll("") : "";
    }

    /**
     * Caches the row's child views, found once per inflated row; boundComment is the only field
     * rewritten on each bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView avatar;
        public TextView nickname;
        public TextView content;
        public TextView postTime;
        public TextView userTitle;
        public TextView phone;
        public LinearLayout favorLayout;
        public TextView favorCount;
        public LinearLayout replyLayout;
        public TextView duration;
        public ImageView favorIcon;
        public FlowLayout tagsLayout;
        public SealView sealView;
        CommentInfo boundComment;

        public CommentViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.community_comment_ll_item);
            avatar = itemView.findViewById(R.id.iv_topic_author_icon);
            nickname = itemView.findViewById(R.id.tv_topic_author_name);
            content = itemView.findViewById(R.id.tv_topic_comment_content);
            postTime = itemView.findViewById(R.id.tv_topic_comment_postTime);
            userTitle = itemView.findViewById(R.id.user_title);
            phone = itemView.findViewById(R.id.tv_equipment);
            favorLayout = itemView.findViewById(R.id.ll_favort);
            favorCount = itemView.findViewById(R.id.tv_favourt_count);
            replyLayout = itemView.findViewById(R.id.ll_reply);
            duration = itemView.findViewById(R.id.tv_play_duration);

            favorIcon = itemView.findViewById(R.id.iv_favourt);
            tagsLayout = (FlowLayout) itemView.findViewById(R.id.flow_layout);
            sealView = itemView.findViewById(R.id.game_score_seal_view);
        }
    }
}
