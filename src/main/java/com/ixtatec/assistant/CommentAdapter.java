/*
 * Shows the top-level comments of a feed item in a RecyclerView. Each row has an avatar, nickname,
 * optional user title, emotion-rendered message, post time, a like toggle and a short list of
 * replies. onCreateViewHolder inflates one row layout, and onBindViewHolder hands each row to
 * bindComment, which fills the views and wires the clicks from the CommentInfo at that position.
 * The adapter owns the comment list, which setComments replaces and appendComments extends, and
 * both redraw every row. Like and unlike requests go through the feed store and change the model
 * only when the server answers, and sourceType, set separately, is passed to the comment detail
 * screen on click.
 */
package com.ixtatec.assistant;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.DateUtils;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.feed.FeedCommentDetailActivity;
import com.melvabex.feed.FeedStateManager;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.CommentInfo;
import com.melvabex.feed.bean.SubCommentInfo;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the context for layout inflation, image loading, strings and the loading dialog,
     * and launches the detail screen.
     */
    private BaseActivity activity;
    /**
     * Backing list for all rows; setComments and appendComments copy elements into it, so the
     * caller's list object itself is not kept.
     */
    private List<CommentInfo> comments;

    /**
     * Forwarded to FeedCommentDetailActivity.start when a row or its replies footer is tapped. It
     * is read at click time, so a later setSourceType also affects rows already bound.
     */
    private int sourceType;

    public CommentAdapter(BaseActivity activity) {
        this.activity = activity;
        comments = new ArrayList<>();
    }

    /**
     * Caches the row's child views; they are looked up once when the row is created and reused
     * each time the row is rebound.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public ImageView avatar;
        public ImageView giftWinnerIcon;
        public TextView nicknameView;
        public TextView messageView;
        public TextView postTimeView;
        public LinearLayout likeLayout;
        public TextView likeCountView;
        /**
         * The comment this holder was last bound to. Like callbacks compare it with their own
         * comment so that a recycled row now showing another comment is not overwritten.
         */
        CommentInfo boundComment;
        public LinearLayout replyLayout;
        public ImageView likeIcon;
        public TextView userTitleView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.community_comment_ll_item);
            avatar = (ImageView) itemView.findViewById(R.id.iv_topic_author_icon);
            giftWinnerIcon = (ImageView) itemView.findViewById(R.id.iv_gift_winner);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_topic_author_name);
            messageView = (TextView) itemView.findViewById(R.id.tv_topic_comment_content);
            postTimeView = (TextView) itemView.findViewById(R.id.tv_topic_comment_postTime);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_favort);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_favourt_count);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.ll_reply);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_favourt);
            userTitleView = (TextView) itemView.findViewById(R.id.dynamic_user_title);
        }
    }

    /**
     * Removes every whitespace character, so "A b\tc" becomes "Abc"; a null input gives an empty
     * string rather than null.
     */
    public String stripWhitespace(String str) {
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        }
        return "";
    }

    private void bindComment(CommentViewHolder viewHolder, int position) {

        final CommentInfo comment = comments.get(position);
        final CommentViewHolder holder = viewHolder;
        // Set before any asynchronous work starts, so a like callback that arrives after this
        // holder is rebound sees a different boundComment and leaves the views alone.
        holder.boundComment = comment;

        if (comment != null) {
            GlideUtils.loadCircleImage(activity, comment.getAvatar(), viewHolder.avatar, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(comment.getUser_id())) {
                        // The user id is held as a string and parsed to a long here; an empty id
                        // skips opening the profile.
                        AccountModule.getInstance().launcherPersonPage(Long.parseLong(comment.getUser_id()));
                    }
                }
            });
            // The title is shown in parentheses, e.g. "Editor" becomes "(Editor)". An empty or
            // null title clears the text so a recycled row does not keep the previous title.
            if(!TextUtils.isEmpty(comment.getUserTitle())) {
                viewHolder.userTitleView.setText("(" + comment.getUserTitle() + ")");
            } else {
                viewHolder.userTitleView.setText("");
            }
            viewHolder.nicknameView.setText(stripWhitespace(comment.getNickname()));
            viewHolder.messageView.setText(EmotionTextUtils.applyEmotionHtml(activity, viewHolder.messageView, comment.getMessage()));
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // between winner and non-winner rows.
            viewHolder.giftWinnerIcon.setVisibility(comment.isGiftWinner()? View.VISIBLE : View.INVISIBLE);
            viewHolder.postTimeView.setText(DateUtils.formatDateTime(comment.getPostTime()));
            // The icon and count color follow the model's liked flag on every bind, which undoes
            // whatever a previous comment left on a recycled row.
            if (comment.isLiked()) {
                viewHolder.likeIcon.setImageResource(R.drawable.feed_follow_like_clicked);
                viewHolder.likeCountView.setTextColor(0xFFF85453);
            } else {
                viewHolder.likeIcon.setImageResource(R.drawable.feed_follow_like_normal);
                viewHolder.likeCountView.setTextColor(0xFF333333);
            }

            viewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen from the model at click time, not at bind time, so
                    // after a successful like the next tap sends an unlike.
                    if (!comment.isLiked()) {
                        // Without a login no request is sent: the user sees a prompt, the login
                        // flow starts, and the tap must be repeated afterwards.
                        if (!AccountModule.getInstance().isLogined()) {
                            CustomToast.showText(activity.getString(R.string.feed_please_login_first));
                            AccountModule.getInstance().login();
                            return;
                        } else {
                            activity.showLoading();
                            // The like state changes only after the server answers, so the icon
                            // and count stay unchanged until then. The loading dialog stays up
                            // until the server answers or the request fails.
                            FeedStateManager.getInstance().getStore().likeDynamicComment(2, comment.getCommentId()).subscribe(new BaseResultObserver<Data>() {
                                @Override
                                public void onResult(BaseResult<Data> response) {
                                    activity.dismissLoading();
                                    // A null response, or one whose NoNull() is false, leaves the
                                    // like state and count untouched and shows no message.
                                    if (response == null || !response.NoNull()) {
                                        return;
                                    }

                                    // The model is updated even when the row has been recycled, so
                                    // the correct state appears the next time this comment is
                                    // bound. Example: likeNum 4 becomes 5 and liked becomes true.
                                    comment.setLiked(true);
                                    comment.setLikeNum(comment.getLikeNum() + 1);
                                    // Reference comparison: the icon, count and color are
                                    // refreshed only while the holder still shows this same
                                    // comment object.
                                    if (holder.boundComment == comment) {
                                        holder.likeIcon.setImageResource(R.drawable.feed_follow_like_clicked);
                                        holder.likeCountView.setText("" + comment.getLikeNum());
                                        holder.likeCountView.setTextColor(0xFFF85453);
                                    }
                                    CustomToast.showText(response.getData().getShowMsg().getMsg());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    activity.dismissLoading();
                                    super.onError(e);
                                }
                            });
                        }
                    } else {
                        // Mirrors the like branch with the same login gate and loading dialog, but
                        // calls unlikeDynamicComment. On success it clears the flag and lowers the
                        // count by one, e.g. 5 becomes 4.
                        if (!AccountModule.getInstance().isLogined()) {
                            CustomToast.showText(activity.getString(R.string.feed_please_login_first));
                            AccountModule.getInstance().login();
                            return;
                        } else {
                            activity.showLoading();
                            FeedStateManager.getInstance().getStore().unlikeDynamicComment(2, comment.getCommentId()).subscribe(new BaseResultObserver<Data>() {
                                @Override
                                public void onResult(BaseResult<Data> response) {
                                    activity.dismissLoading();
                                    if (response == null || !response.NoNull()) {
                                        return;
                                    }

                                    comment.setLiked(false);
                                    comment.setLikeNum(comment.getLikeNum() - 1);
                                    if (holder.boundComment == comment) {
                                        holder.likeIcon.setImageResource(R.drawable.feed_follow_like_normal);
                                        holder.likeCountView.setText("" + comment.getLikeNum());
                                        holder.likeCountView.setTextColor(0xFF333333);
                                    }
                                    CustomToast.showText(response.getData().getShowMsg().getMsg());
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

            // The count is set on every bind, including zero, so a recycled row never shows a
            // stale number.
            viewHolder.likeCountView.setText(""+comment.getLikeNum());
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
        }

        // Recycled rows still hold the reply views added for the previous comment; clearing first
        // stops them from piling up.
        viewHolder.replyLayout.removeAllViews();
        List<SubCommentInfo> subComments = comment.getComments();
        if (subComments != null) {
            // Each reply gets its own TextView at 14sp, with 10dp left and right and 5dp top and
            // bottom padding converted to pixels for the screen density.
            for (SubCommentInfo sub : subComments) {
                TextView textView = new TextView(activity);
                textView.setTextSize(14);
                int paddingDp5 = DensityUtils.dip2px(activity, 5f);
                int paddingDp10 = DensityUtils.dip2px(activity, 10f);
                textView.setPadding(paddingDp10, paddingDp5, paddingDp10, paddingDp5);
                // A reply missing either its nickname or its message is still added, but as an
                // empty TextView.
                if (sub.getNickname() != null && sub.getMessage() != null) {
                    // The nickname with its " : " separator is converted on its own only to learn
                    // its displayed length, which becomes the boundary between the two color spans
                    // below.
                    SpannableString nickname = EmotionTextUtils.applyEmotionHtml(activity, textView, sub.getNickname() + " : ");
                    SpannableString message = EmotionTextUtils.applyEmotionHtml(activity, textView, sub.getMessage());
                    String replyText = nickname.toString() + message.toString();
                    // The joined plain text is converted again so emotions render in the final
                    // string. The first span runs from 0 to the nickname length and the second
                    // from there to the end; for "Ann : hi" the part "Ann : " covers characters 0
                    // to 6.
                    SpannableString content = new SpannableString(EmotionTextUtils.applyEmotionHtml(activity, textView, replyText));
                    content.setSpan(new ForegroundColorSpan(0xFF57D1B3), 0, nickname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), nickname.length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    textView.setText(content);
                }
                viewHolder.replyLayout.addView(textView);
            }
        }
        // A positive reply count adds a footer, e.g. 12 gives "查看全部12条回复", that opens the detail
        // screen. A count of zero hides the whole reply area, including any reply views added
        // above.
        if (comment.getReplyCount() > 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.feed_detail_subcomment_layout_item, null, false);
            TextView textview = (TextView) view.findViewById(R.id.community_comment_ll_item);
            textview.setText("查看全部" + comment.getReplyCount() + "条回复");
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedCommentDetailActivity.start(activity, comment.getCommentId(), sourceType);
                }
            });
            viewHolder.replyLayout.addView(view);
            viewHolder.replyLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replyLayout.setVisibility(View.GONE);
        }
        // Tapping anywhere on the row opens the same detail screen as the footer, with the comment
        // id and the current sourceType.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedCommentDetailActivity.start(activity, comment.getCommentId(), sourceType);
            }
        });
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    /**
     * Replaces all rows with the given comments and redraws every row; a null list throws at
     * addAll.
     */
    public void setComments(List<CommentInfo> list) {
        comments.clear();
        comments.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Adds comments after the existing ones, as for loading another page, and redraws every row
     * rather than only the new ones.
     */
    public void appendComments(List<CommentInfo> list) {
        comments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row is created by onCreateViewHolder as a CommentViewHolder, so this cast holds
        // for each position.
        final CommentViewHolder commentViewHolder = (CommentViewHolder)holder;
        bindComment(commentViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets the parent's layout
        // params while the RecyclerView attaches it itself.
        RecyclerView.ViewHolder holder = new CommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.feed_detail_comment_layout_item, parent, false));
        return holder;
    }
}
