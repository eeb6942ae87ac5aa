/*
 * Shows the replies under one comment in a RecyclerView, each with an avatar, nickname,
 * emotion-rendered message, post time and like toggle. onBindViewHolder passes each row to
 * bindComment, which fills it from the SubCommentInfo at that position and wires the avatar and
 * like clicks. The adapter keeps its own list, which setComments or appendComments fill and
 * sortByTime or sortByLikes reorder in place, and every change redraws all rows. Like and unlike
 * go through the feed store, keyed by the reply's post id, and update the model and the row only
 * after the server reports success.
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
import com.melvabex.common.utils.DateUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.feed.FeedStateManager;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.SubCommentInfo;
import com.melvabex.service.account.AccountModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;
    /**
     * Adapter-owned rows in display order; the sort methods reorder this list in place, so
     * positions change after a sort.
     */
    private List<SubCommentInfo> comments;

    private int sourceType;

    public SubCommentAdapter(BaseActivity activity) {
        this.activity = activity;
        comments = new ArrayList<>();
    }

    /**
     * Holds the row's child views, looked up once when the row is created and reused on each
     * rebind.
     */
    class SubCommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView nicknameView;
        public TextView messageView;
        public TextView postTimeView;
        public LinearLayout likeLayout;
        public TextView likeCountView;
        public ImageView likeIcon;

        public SubCommentViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_topic_author_icon);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_topic_author_name);
            messageView = (TextView) itemView.findViewById(R.id.tv_topic_comment_content);
            postTimeView = (TextView) itemView.findViewById(R.id.tv_topic_comment_postTime);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_favort);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_favourt_count);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_favourt);
        }
    }

    /**
     * Removes every whitespace character, e.g. "A b\tc" becomes "Abc"; a null input gives an empty
     * string.
     */
    public String stripWhitespace(String str) {
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        }
        return "";
    }

    private void bindComment(SubCommentViewHolder viewHolder, final int position) {

        final SubCommentInfo subComment = comments.get(position);
        // The holder captured here is the one the like callbacks later update.
        final SubCommentViewHolder holder = viewHolder;

        if (subComment != null) {
            GlideUtils.loadCircleImage(activity,subComment.getAvatar(),viewHolder.avatar,R.drawable.common_icon_default_head,R.drawable.common_icon_default_head);
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a positive user id opens the profile; a zero or negative id makes the
                    // tap do nothing.
                    if (subComment.getUserId() > 0) {
                        AccountModule.getInstance().launcherPersonPage(subComment.getUserId());
                    }
                }
            });
            viewHolder.nicknameView.setText(stripWhitespace(subComment.getNickname()));
            viewHolder.messageView.setText(EmotionTextUtils.applyEmotionHtml(activity, viewHolder.messageView, subComment.getMessage()));
            viewHolder.postTimeView.setText(DateUtils.formatDateTime(subComment.getPostTime()));
            // The icon and count color follow the model's liked flag on each bind, resetting
            // whatever a recycled row showed.
            if (subComment.isLiked()) {
                viewHolder.likeIcon.setImageResource(R.drawable.feed_follow_like_clicked);
                viewHolder.likeCountView.setTextColor(0xFFF85453);
            } else {
                viewHolder.likeIcon.setImageResource(R.drawable.feed_follow_like_normal);
                viewHolder.likeCountView.setTextColor(0xFF333333);
            }

            viewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen from the model at click time, so after a successful
                    // like the next tap sends an unlike.
                    if (!subComment.isLiked()) {
                        // Without a login nothing is sent: the user is prompted, the login flow
                        // starts, and the tap must be repeated.
                        if (!AccountModule.getInstance().isLogined()) {
                            CustomToast.showText(activity.getString(R.string.feed_please_login_first));
                            AccountModule.getInstance().login();
                            return;
                        } else {
                            activity.showLoading();
                            // The reply is liked by its post id. State changes only when the
                            // server reports success.
                            FeedStateManager.getInstance().getStore().likeDynamicComment(2, subComment.getPostId()).subscribe(new BaseResultObserver<Data>() {
                                @Override
                                public void onResult(BaseResult<Data> response) {
                                    activity.dismissLoading();
                                    // A non-zero rc means the server refused: its message is shown
                                    // and the like state is not changed.
                                    if (response.getRc() != 0) {
                                        CustomToast.showText(response.getMsg());
                                        return;
                                    }

                                    // Example: likeNum 2 becomes 3, the flag becomes true, and the
                                    // row shows the liked icon and color.
                                    subComment.setLiked(true);
                                    subComment.setLikeNum(subComment.getLikeNum() + 1);
                                    holder.likeIcon.setImageResource(R.drawable.feed_follow_like_clicked);
                                    holder.likeCountView.setText("" + subComment.getLikeNum());
                                    holder.likeCountView.setTextColor(0xFFF85453);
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
                        // Mirrors the like branch with the same login gate and rc check, but calls
                        // unlikeDynamicComment. On success it clears the flag and lowers the
                        // count, e.g. 3 becomes 2.
                        if (!AccountModule.getInstance().isLogined()) {
                            CustomToast.showText(activity.getString(R.string.feed_please_login_first));
                            AccountModule.getInstance().login();
                            return;
                        } else {
                            activity.showLoading();
                            FeedStateManager.getInstance().getStore().unlikeDynamicComment(2, subComment.getPostId()).subscribe(new BaseResultObserver<Data>() {
                                @Override
                                public void onResult(BaseResult<Data> response) {
                                    activity.dismissLoading();
                                    if (response.getRc() != 0) {
                                        CustomToast.showText(response.getMsg());
                                        return;
                                    }

                                    subComment.setLiked(false);
                                    subComment.setLikeNum(subComment.getLikeNum() - 1);
                                    holder.likeIcon.setImageResource(R.drawable.feed_follow_like_normal);
                                    holder.likeCountView.setText("" + subComment.getLikeNum());
                                    holder.likeCountView.setTextColor(0xFF333333);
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

            // Any count of zero or below is shown as "0", e.g. -1 displays "0".
            if (subComment.getLikeNum() > 0) {
                viewHolder.likeCountView.setText(""+subComment.getLikeNum());
            } else {
                viewHolder.likeCountView.setText("0");
            }
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders replies newest first by subtracting post times, then redraws all rows.
     */
    public void sortByTime() {
        Collections.sort(comments, new Comparator() {
            public int compareByTime(SubCommentInfo left, SubCommentInfo right) {
                return (int)(right.getPostTime() - left.getPostTime());
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByTime((SubCommentInfo)lhs, (SubCommentInfo)rhs);
            }
        });
        notifyDataSetChanged();
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    /**
     * Replaces every row with the given replies; a null list throws at addAll.
     */
    public void setComments(List<SubCommentInfo> list) {
        comments.clear();
        comments.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Orders replies by like count, highest first, so counts 1, 5, 3 become 5, 3, 1, then redraws
     * all rows.
     */
    public void sortByLikes() {
        Collections.sort(comments, new Comparator() {
            public int compareByLikes(SubCommentInfo left, SubCommentInfo right) {
                return right.getLikeNum() - left.getLikeNum();
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByLikes((SubCommentInfo)lhs, (SubCommentInfo)rhs);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Adds replies after the current ones and redraws every row; an earlier sort is not reapplied
     * to the new entries.
     */
    public void appendComments(List<SubCommentInfo> list) {
        comments.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row comes from onCreateViewHolder as a SubCommentViewHolder, so the cast holds for
        // each position.
        final SubCommentViewHolder commentViewHolder = (SubCommentViewHolder)holder;
        bindComment(commentViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the row takes the parent's layout params while the
        // RecyclerView attaches it itself.
        RecyclerView.ViewHolder holder = new SubCommentViewHolder(LayoutInflater.from(activity).inflate(R.layout.feed_comment_detail_subcomment_item, parent, false));
        return holder;
    }
}
