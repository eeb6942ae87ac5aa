/*
 * Binds one followed user's post (a FollowBean.Dynamics) into a card. setFollowItemView fills the
 * header, tags, counts, a comment preview and one content block, and stores the item and a type
 * value that later clicks reuse. onFinishInflate must run before that, since it looks up every
 * child view and makes this view their click listener. onClick routes taps to the gift list, gift
 * sending, the author's profile, the detail page, or to clickLike and clickCancelLike. Those two
 * call the store and change the count and icon only when the server returns rc 0. The
 * CardActionListener given through setListener drives the loading indicator.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.CardActionListener;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.feed.FeedDetailActivity;
import com.melvabex.feed.FeedDonationGiftActivity;
import com.melvabex.feed.FeedGiftListDetailActivity;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedVideoCard;
import com.melvabex.feed.bean.FollowBean;
import com.melvabex.feed.FeedStateManager;
import com.melvabex.service.account.AccountModule;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
public class FollowItemView extends LinearLayout implements View.OnClickListener {
    private ImageView follow_portrait;
    private TextView follow_name;
    private TextView follow_time;
    private TextView follow_title;
    private TextView follow_gifts;
    private TextView follow_comments;
    private TextView follow_like;
    private FollowItemCommentView follow_item_comment_root;
    private ImageView follow_gift_icon;
    private LinearLayout follow_reply_root;
    private TextView follow_gift_desc;
    private ImageView follow_like_icon;
    private TextView follow_check_gift;
    private RelativeLayout follow_gift_root;
    private RelativeLayout feed_gift_reward_root;
    private RelativeLayout follow_detail;
    /**
     * The item last passed to setFollowItemView. Every click branch and both like methods read or
     * update it, so they always act on the most recently bound post.
     */
    private FollowBean.Dynamics dynamic;
    private ImageView feed_big_v;
    private TextView chat_top_tag;
    private TextView check_more_comments;
    /**
     * Must be set through setListener before a like, an unlike or a click on the comment area,
     * because those paths call it directly for loading and item-click callbacks.
     */
    private CardActionListener listener;
    private ImageView chat_elite_tag;

    /**
     * Stored on each bind and passed unchanged to FeedDetailActivity.launch when the comment area
     * is clicked; it stays 0 until the first bind.
     */
    private int type = 0;

    public FollowItemView(Context context) {
        super(context);
    }

    public FollowItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 取消点赞
     */
    public void clickCancelLike() {
        // Does nothing unless a dynamic is bound and currently liked. The local count and icon
        // change only on a successful result, so on error the card keeps its old state.
        if (dynamic != null && dynamic.isLiked()) {
            // Logged-out users get a toast and the login flow instead of a request.
            if (!AccountModule.getInstance().isLogined()) {
                CustomToast.showResource(R.string.feed_factory_please_login_first);
                AccountModule.getInstance().login();

            } else {
                listener.showLoading();
                // dynamic_id must be a decimal integer string or parseInt throws
                // NumberFormatException.
                FeedStateManager.getInstance().getStore().unlikeDynamicComment(1, Integer.parseInt(dynamic.getDynamic_id())).subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        listener.dismissLoading();
                        if (result.getRc() != 0) {
                            CustomToast.showText(result.getMsg());
                            return;
                        }
                        // Local state follows the server only on success: for example, a count of
                        // 5 becomes 4 and the icon switches to the normal drawable.
                        dynamic.likeCount--;
                        dynamic.setLiked(false);
                        follow_like_icon.setImageResource(R.drawable.feed_follow_like_normal);
                        follow_like.setText(String.valueOf(dynamic.getLikeCount()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.dismissLoading();
                        // After the loading indicator is hidden, the base observer's own error
                        // handling still runs.
                        super.onError(e);
                    }
                });
            }
        }
    }

    /**
     * 点赞
     */
    public void clickLike() {
        // Does nothing unless a dynamic is bound and not yet liked. The state flips only after the
        // server reports success.
        if (dynamic != null && !dynamic.isLiked()) {
            if (!AccountModule.getInstance().isLogined()) {
                CustomToast.showResource(R.string.feed_factory_please_login_first);
                AccountModule.getInstance().login();

            } else {
                listener.showLoading();

                //点赞
                FeedStateManager.getInstance().getStore().likeDynamicComment(1, Integer.parseInt(dynamic.getDynamic_id())).subscribe(new BaseResultObserver<Data>() {
                    @Override
                    public void onResult(BaseResult<Data> result) {
                        listener.dismissLoading();
                        if (result.getRc() != 0) {
                            CustomToast.showText(result.getMsg());
                            return;
                        }
                        // On success a count of 5 becomes 6 and the icon switches to the clicked
                        // drawable; the text is refreshed from getLikeCount so it shows the new
                        // value.
                        dynamic.likeCount++;
                        dynamic.setLiked(true);
                        follow_like_icon.setImageResource(R.drawable.feed_follow_like_clicked);
                        follow_like.setText(String.valueOf(dynamic.getLikeCount()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.dismissLoading();
                        super.onError(e);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch reads the bound dynamic, which setFollowItemView must have set first.
        if (v.getId() == R.id.follow_check_gift) {
            //查看打赏列表
            if (AccountModule.getInstance().isLogined()) {
                FeedGiftListDetailActivity.start(GlobalApp.CONTEXT, Integer.parseInt(dynamic.dynamic_id));
            } else {
                AccountModule.getInstance().login();
            }
        } else if (v.getId() == R.id.follow_gift_icon) {
            //发表打赏
            if (AccountModule.getInstance().isLogined()) {
                FeedDonationGiftActivity.launch(GlobalApp.CONTEXT, Integer.parseInt(dynamic.dynamic_id));
            } else {
                AccountModule.getInstance().login();
            }
        } else if (v.getId() == R.id.follow_like_icon) {
            // The like icon toggles: the current liked flag picks unlike or like, and each of
            // those repeats its own state check before calling the server.
            if (dynamic.isLiked()) {
                clickCancelLike();
            } else {
                clickLike();
            }
        } else if (v.getId() == R.id.follow_item_comment_root) {
            // The host listener is told first, then the detail screen opens with the id, the
            // author's jid, true and the stored type. This path has no login check.
            listener.onItemClick(dynamic);
            //正常流程跳转到详情
            FeedDetailActivity.launch(GlobalApp.CONTEXT, Integer.parseInt(dynamic.dynamic_id), dynamic.getUserJid(), true, type);

        } else if (v.getId() == R.id.follow_portrait) {
            if (AccountModule.getInstance().isLogined()) {
                // The profile is opened by userId, not by the jid that the detail screen receives.
                AccountModule.getInstance().launcherPersonPage(dynamic.userId);
            } else {
                AccountModule.getInstance().login();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        // Children exist only after XML inflation finishes, so lookups and listener registration
        // happen here; the constructors do no setup.
        super.onFinishInflate();
        follow_portrait = (ImageView) findViewById(R.id.follow_portrait);
        follow_name = (TextView) findViewById(R.id.follow_name);
        follow_time = (TextView) findViewById(R.id.follow_time);
        follow_title = (TextView) findViewById(R.id.follow_title);
        follow_gifts = (TextView) findViewById(R.id.follow_gifts);
        follow_comments = (TextView) findViewById(R.id.follow_comments);
        follow_like = (TextView) findViewById(R.id.follow_like);
        follow_item_comment_root = (FollowItemCommentView) findViewById(R.id.follow_item_comment_root);
        follow_gift_icon = (ImageView) findViewById(R.id.follow_gift_icon);
        follow_reply_root = (LinearLayout) findViewById(R.id.follow_reply_root);
        follow_gift_desc = (TextView) findViewById(R.id.follow_gift_desc);
        follow_like_icon = (ImageView) findViewById(R.id.follow_like_icon);
        follow_check_gift = (TextView) findViewById(R.id.follow_check_gift);
        follow_gift_root = (RelativeLayout) findViewById(R.id.follow_gift_root);
        follow_detail = (RelativeLayout) findViewById(R.id.follow_detail);
        feed_big_v = (ImageView) findViewById(R.id.feed_big_v);
        check_more_comments = (TextView) findViewById(R.id.check_more_comments);

        // These five views share this onClick, which tells them apart by id. The comment area's
        // listener is set again on every bind.
        follow_check_gift.setOnClickListener(this);
        follow_like_icon.setOnClickListener(this);
        follow_gift_icon.setOnClickListener(this);
        follow_portrait.setOnClickListener(this);
        follow_item_comment_root.setOnClickListener(this);

        chat_elite_tag = (ImageView) findViewById(R.id.chat_elite_tag);
        feed_gift_reward_root = (RelativeLayout) findViewById(R.id.feed_gift_reward_root);
        chat_top_tag = (TextView) findViewById(R.id.chat_top_tag);
    }

    public void setFollowItemView(FollowBean.Dynamics dynamic, int type) {
        // Both values are stored even when dynamic is null; in that case no view is touched, and
        // the card keeps showing its previous content.
        this.type = type;
        this.dynamic = dynamic;
        if (dynamic != null) {
            GlideUtils.loadImageViewLoading(getContext(), dynamic.avatar, follow_portrait, R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
            // The name line is the nickname, plus the room title in full-width parentheses when
            // there is one. For example, nickname A and room B give A（B）.
            StringBuilder sb = new StringBuilder(dynamic.nickname);
            if (dynamic.roomInfo != null && !TextUtils.isEmpty(dynamic.roomInfo.roomTitle)) {
                sb.append("（").append(dynamic.roomInfo.roomTitle).append("）");
            }

            follow_name.setText(sb.toString());
            follow_time.setText(dynamic.getCreateTime());
            if (dynamic.isV()) {
                feed_big_v.setVisibility(View.VISIBLE);
            } else {
                feed_big_v.setVisibility(View.GONE);
            }

            // Essence and gift-wanted share chat_elite_tag. The gift check runs second, so when
            // both are set the gift reward image is the one shown.
            if (dynamic.getEssence()) {
                chat_elite_tag.setVisibility(View.VISIBLE);
                chat_elite_tag.setImageResource(R.drawable.feed_group_elite_tag);
            } else {
                chat_elite_tag.setVisibility(View.GONE);
            }

            if (dynamic.getGiftWanted()) {
                chat_elite_tag.setVisibility(View.VISIBLE);
                chat_elite_tag.setImageResource(R.drawable.feed_group_dynamic_gift_reward);
            }

            if (dynamic.isTop) {
                chat_top_tag.setVisibility(VISIBLE);
            } else {
                chat_top_tag.setVisibility(GONE);
            }


            follow_title.setText(EmotionTextUtils.applyEmotionHtml(getContext(), follow_title, dynamic.getTitle()));
            follow_comments.setText(String.valueOf(dynamic.getCommentCount()));
            follow_gifts.setText(String.valueOf(dynamic.getGiftCount()));
            follow_like.setText(String.valueOf(dynamic.getLikeCount()));

            // The comment preview is filled on every bind but hidden further down when the comment
            // count is 0.
            follow_item_comment_root.setFollowItemCommentView(dynamic);
            follow_item_comment_root.setOnClickListener(this);

            //1、文本 2、图片 10、视频
            if (dynamic.getContent() != null && !dynamic.getContent().isEmpty()) {

                // Only the first content entry is rendered. The container is cleared first because
                // blocks are added with addView, and a rebound card would otherwise stack old
                // content beside the new.
                follow_detail.setVisibility(VISIBLE);
                follow_detail.removeAllViews();
                FollowBean.DetailContent detailContent = dynamic.getContent().get(0);
                // Image and video blocks are added only when their URL field is non-empty. An id
                // other than 1, 2 or 10, or an empty URL, leaves the container shown but empty.
                switch (detailContent.getId()) {
                    case 2:
                        // The value map is read by key and cast to String, so imageUrl must hold a
                        // string.
                        if (!TextUtils.isEmpty((String) detailContent.getValue().get("imageUrl"))) {
                            FollowImageView imageView = (FollowImageView) LayoutInflater.from(getContext()).inflate(R.layout.feed_follow_image_view_root, null);
                            imageView.setFollowImageView(detailContent);
                            follow_detail.addView(imageView);
                        }

                        break;
                    case 1:
                        // Text posts get a TextView made in code rather than an inflated layout,
                        // limited below to three ellipsized lines.
                        TextView textView = new TextView(getContext());
                        textView.setTextColor(getResources().getColor(R.color.feed_factory_666666));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setText(EmotionTextUtils.applyEmotionHtml(getContext(), textView, (String) detailContent.getValue().get("text")));
                        textView.setLineSpacing(1.2f, 1.2f);
                        textView.setMaxLines(3);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        follow_detail.addView(textView);
                        break;
                    case 10:
                        if (!TextUtils.isEmpty((String) detailContent.getValue().get("videoPic"))) {
                            FollowVideoView followVideoView = (FollowVideoView) LayoutInflater.from(getContext()).inflate(R.layout.feed_follow_video_view_root, null);
                            // The raw value map is converted to a FeedVideoCard and cast.
                            // FollowVideoView stays hidden unless that card has a thumbnail.
                            followVideoView.setFollowVideoView((FeedVideoCard) FeedVideoCard.create(detailContent.getValue()));
                            follow_detail.addView(followVideoView);
                        }

                        break;

                }

            } else {
                follow_detail.setVisibility(GONE);
            }


            // The icon is set from the liked flag on every bind, so a reused card never keeps the
            // previous item's like state.
            if (!dynamic.liked) {
                follow_like_icon.setImageResource(R.drawable.feed_follow_like_normal);
            } else {
                follow_like_icon.setImageResource(R.drawable.feed_follow_like_clicked);
            }

            if (dynamic.getCommentCount() == 0) {
                follow_item_comment_root.setVisibility(GONE);
            } else {
                follow_item_comment_root.setVisibility(VISIBLE);
            }

        }

    }


    public void setListener(CardActionListener listener) {
        this.listener = listener;
    }
}
