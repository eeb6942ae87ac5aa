/*
 * Bottom action bar for a feed detail screen, with a comment input, a like area, a collect button
 * and a gift button, all handled by one onClick that compares the clicked view. The host must call
 * initViewAndListener and then initData before any click, because the click branches and the popup
 * use the activity, root view, gift container and detail without null checks. Tapping the input
 * builds a popup around a FeedIMELayout, and its TopicCommentListener supplies the comment target
 * and clears state after a send. A gift chosen in GiftFragment comes back through
 * onDonateGiftClick into gotoDonateGift, which posts the reward and updates the account balance.
 * Like and collect change the shared detail object and then redraw through refreshView.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.FeedDetailListener;
import com.melvabex.common.ApiHolder;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.base.bean.Data;
import com.melvabex.common.bean.DonateGiftResponse;
import com.melvabex.common.bean.GiftInfo;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.utils.KeyboardUtils;
import com.melvabex.common.weigdt.KeyboardRelativeLayout;
import com.melvabex.feed.FeedStateManager;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.Comment;
import com.melvabex.feed.bean.FeedDetailResponse;
import com.melvabex.gift.GiftActionListener;
import com.melvabex.gift.GiftFragment;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.account.IAccountInfo;
import com.melvabex.service.thirdshare.ShareModule;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class FeedDetailBottomLayout extends RelativeLayout implements View.OnClickListener, GiftActionListener {

    RelativeLayout rl_zan_layout;
    ImageView iv_feed_zan;
    ImageView iv_feed_collect;
    ImageView iv_feed_gift;
    TextView tv_like_count;
    TextView tv_topic_input;

    private BaseActivity activity;
    private FeedIMELayout topicIMELayout;
    private PopupWindow popupWindow;
    /**
     * Draft text saved when the popup is dismissed, restored on the next open, and cleared after a
     * comment is sent.
     */
    private String savedText = "";
    private FeedDetailListener listener;
    private FeedDetailResponse.FeedDetail detail;
    private View rootView;
    KeyboardRelativeLayout popupRootView;
    private FrameLayout fl_gift_container;
    /**
     * Created on the first logged-in gift tap and then kept, so later taps only show the container
     * again.
     */
    protected GiftFragment giftFragment;
    /**
     * Set through setCommentId, read by getComment as post_id, and reset to 0 after each
     * successful send.
     */
    private int postId;

    /**
     * The pending donation: gift, count and recipient count, all set in onDonateGiftClick just
     * before gotoDonateGift reads them.
     */
    private GiftInfo giftInfo;
    private int giftCount;
    private int toPersonCount;

    public FeedDetailBottomLayout(Context context) {
        this(context, null);
    }

    public FeedDetailBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedDetailBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view itself, so the findViewById calls below find its
        // children; the four clickable views all route to this class's onClick.
        LayoutInflater.from(context).inflate(R.layout.feed_detail_bottom_layout, this);
        rl_zan_layout = (RelativeLayout) findViewById(R.id.rl_zan_layout);
        iv_feed_zan = (ImageView) findViewById(R.id.iv_feed_zan);
        iv_feed_collect = (ImageView) findViewById(R.id.iv_feed_collect);
        iv_feed_gift = (ImageView) findViewById(R.id.iv_feed_gift);
        tv_like_count = (TextView) findViewById(R.id.tv_like_count);
        tv_topic_input = (TextView) findViewById(R.id.tv_topic_input);
        tv_topic_input.setOnClickListener(this);
        iv_feed_gift.setOnClickListener(this);
        iv_feed_collect.setOnClickListener(this);
        rl_zan_layout.setOnClickListener(this);
    }

    /**
     * Builds a new popup on every open. The stored draft for the post fills the field first; a
     * non-empty savedText from the last dismiss is applied after showing and replaces it.
     */
    private void displayInputKeyboardPopupWindow() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.feed_popup_topic_input_layout, null);

        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the last argument makes
        // the popup focusable so its EditText can take typing.
        popupWindow = new PopupWindow(contentView, -1, -2, true);
        topicIMELayout = (FeedIMELayout) contentView.findViewById(R.id.popup_topic_fime);
        // The false passed here is what isPhotoEnabled returns, so photo input is off for this
        // popup.
        topicIMELayout.setCommentPostListener(new TopicCommentListener(false));

        // Drafts are keyed by the post's dynamicId, so each post restores its own stored draft.
        String content = AppPreferences.getCommentDraft(GlobalApp.CONTEXT, detail.dynamicId);
        if (!TextUtils.isEmpty(content))
            topicIMELayout.mEtNoteContent.setText(content);

        popupRootView = (KeyboardRelativeLayout) contentView.findViewById(R.id.popup_topic_root);
        popupRootView.setOnkbdStateListener(new KeyboardRelativeLayout.OnKbdStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                switch (state) {
                    // State -2 dismisses the popup, except while the emotion dashboard is visible
                    // or topicIMELayout.isShow is true.
                    case -2:
                        if (topicIMELayout.findViewById(R.id.ll_emotion_dashboard).getVisibility() == View.VISIBLE)
                            return;
                        if ((!topicIMELayout.isShow) && (popupWindow != null) && (popupWindow.isShowing())) {
                            popupWindow.dismiss();
                        }
                        break;
                    case -3:
                        // State -3 re-enables the send button only for text longer than one
                        // character; with zero or one character the button is left as it was.
                        if ((topicIMELayout != null) && (topicIMELayout.mEtNoteContent != null) && (topicIMELayout.mEtNoteContent.getText().length() > 1)) {
                            topicIMELayout.sendMsgClickable(true);
                        }
                        break;
                }
            }
        });
        // The keyboard is requested before the popup is shown, and the field takes focus so typing
        // goes into it.
        KeyboardUtils.showKeyboard(activity);

        topicIMELayout.mEtNoteContent.requestFocus();
        // A click that reaches the content root closes the popup, which then runs the dismiss
        // listener below.
        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if ((popupWindow != null) && (popupWindow.isShowing())) {
                    popupWindow.dismiss();
                }
            }
        });
        // INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE keep the keyboard up and resize the
        // popup above it instead of covering it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Dims the activity window to half opacity while the popup is up; the dismiss listener
        // sets the same LayoutParams object back to 1.0.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5F;
        activity.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {

                // The text is captured first, before the keyboard is hidden, so the next open can
                // restore it.
                savedText = topicIMELayout.mEtNoteContent.getText().toString();

                lp.alpha = 1.0F;
                activity.getWindow().setAttributes(lp);

                if ((popupWindow != null) && (popupWindow.isShowing())) {
                    popupWindow.dismiss();
                }

                KeyboardUtils.hideKeyboard(activity, topicIMELayout.mEtNoteContent);
            }
        });
        popupWindow.setAnimationStyle(R.style.anim_community_topic_reward_pw);
        // The popup is anchored to the rootView from initViewAndListener, so that call must come
        // first.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        // Emotion markup in the saved text becomes spans, and the cursor goes to the end of the
        // result; for example, a 12-character span string puts the selection at 12.
        if (!TextUtils.isEmpty(savedText)) {
            SpannableString ss = EmotionTextUtils.applyEmotionHtml(GlobalApp.CONTEXT, topicIMELayout.mEtNoteContent, savedText);
            topicIMELayout.mEtNoteContent.setText(ss);
            topicIMELayout.mEtNoteContent.setSelection(ss.length());
        }
    }

    private void refreshView() {
        // Appending an empty string turns the int into text; passing the bare int to setText would
        // be read as a resource id.
        tv_like_count.setText(detail.getLikeCount() + "");
        if (detail.isLiked()) {
            iv_feed_zan.setImageResource(R.drawable.feed_follow_like_clicked);
        } else {
            iv_feed_zan.setImageResource(R.drawable.feed_follow_like_normal);
        }

        if (detail.isCollected()) {
            iv_feed_collect.setImageResource(R.drawable.feed_detail_has_collected);
        } else {
            iv_feed_collect.setImageResource(R.drawable.feed_detail_no_collected);
        }
    }

    /**
     * Hides the gift panel and shows a loading dialog, then sends the pending gift fields, with
     * the detail's jid in two argument positions and its dynamicId as well.
     */
    protected void gotoDonateGift() {

        fl_gift_container.setVisibility(GONE);
        activity.showLoadingDialog();

        ApiHolder.getInstance()
                .getApi()
                .giftReward(giftInfo.giftId, giftCount, detail.getJid(), 7, detail.getJid(), toPersonCount, "", detail.dynamicId, 0)
                .subscribe(new BaseResultObserver<DonateGiftResponse>() {
                    @Override
                    public void onResult(BaseResult<DonateGiftResponse> donateGiftBaseResult) {
                        // Both callbacks dismiss the loading dialog first, so it never stays up
                        // after a reply or an error.
                        activity.dismissLoadingDialog();
                        // On rc 0 the returned score and diamond go into the profile and are saved
                        // through changeProfile; then an open gift panel refreshes its balances
                        // and the listener is told.
                        if (donateGiftBaseResult != null && donateGiftBaseResult.getRc() == 0) {
                            IAccountInfo profile = AccountModule.getInstance().getProfile();
                            profile.setScore(donateGiftBaseResult.getData().getScore());
                            profile.setDiamond(donateGiftBaseResult.getData().getDiamond());
                            AccountModule.getInstance().changeProfile(profile);
                            if (giftFragment != null)
                                giftFragment.refreshBalances();
                            if (listener != null) {
                                listener.onGiftDonated();
                            }

                            Map event = new HashMap<>();
                            event.put("pageName", GiftFragment.class.getSimpleName());
                            event.put("goodsId", giftInfo.giftId);
                            // Score 0 means the diamond price is used: diamond 5 with count 3
                            // gives "15" plus that branch's suffix; otherwise score times count
                            // gets the other suffix.
                            event.put("input", giftInfo.score == 0 ? (giftInfo.diamond * giftCount) + "钻石" : (giftInfo.score * giftCount) + "积分");
                            event.put("output", giftInfo.desc + " *" + giftCount);
                            ShareModule.getInstance().logEvent("Action_donate_gift_success", event);
                        } else {
                            CustomToast.showText(donateGiftBaseResult.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.dismissLoadingDialog();
                        CustomToast.showText("赠送失败...");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the activity through addDisposable.
                        activity.addDisposable(d);
                    }
                });
    }

    /**
     * The detail is kept by reference, so like and collect changes made here are seen by any other
     * holder of the same object.
     */
    public void initData(FeedDetailResponse.FeedDetail detail) {
        this.detail = detail;
        refreshView();
    }

    /**
     * Must run before any click, because the click handlers and the popup use activity, rootView
     * and fl_gift_container without null checks; only the listener is checked.
     */
    public void initViewAndListener(BaseActivity activity, View rootView, FeedDetailListener listener, FrameLayout fl_gift_container) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        this.fl_gift_container = fl_gift_container;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded only after a popup has been built at least once; before the
        // first input tap it is dropped.
        if (topicIMELayout != null) {
            topicIMELayout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatch compares the clicked view against the fields bound in the constructor.
        if (v == tv_topic_input) {
            displayInputKeyboardPopupWindow();
        } else if (v == iv_feed_gift) {
            // Gift, collect and like each show a toast and start login, instead of acting, when
            // the user is not logged in.
            if (!AccountModule.getInstance().isLogined()) {
                CustomToast.showText("您需要重新登录");
                AccountModule.getInstance().login();
            } else {

                if (giftFragment == null) {
                    // The fragment gets the popup's EditText only if a popup existed before the
                    // first gift tap, and null otherwise; it keeps that choice because it is
                    // created only once.
                    giftFragment = new GiftFragment(this, topicIMELayout == null ? null : topicIMELayout.mEtNoteContent);
                    Bundle arguments = new Bundle();
                    arguments.putInt("chat_type", 2);

                    giftFragment.setArguments(arguments);
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fl_gift_container, giftFragment).commitAllowingStateLoss();
                }

                fl_gift_container.setVisibility(VISIBLE);
                // Hides the keyboard only when an input popup has already been built.
                if (topicIMELayout != null) {
                    KeyboardUtils.hideKeyboard(activity, topicIMELayout.mEtNoteContent);
                }
            }
        } else if (v == iv_feed_collect) {
            if (!AccountModule.getInstance().isLogined()) {
                CustomToast.showText("您需要重新登录");
                AccountModule.getInstance().login();
            } else {
                // Collect flips the flag and icon before the request is sent; the response only
                // shows its message as a toast.
                if (detail.isCollected()) {
                    detail.setCollected(false);
                    refreshView();
                    ApiHolder.getInstance()
                            .getApi()
                            .deleteCollection(1, detail.dynamicId + "")
                            .subscribe(new BaseResultObserver<Data>() {

                                @Override
                                public void onResult(BaseResult<Data> baseResult) {
                                    CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                                }
                            });
                } else {
                    detail.setCollected(true);
                    refreshView();
                    ApiHolder.getInstance()
                            .getApi()
                            .collect(1, detail.dynamicId + "")
                            .subscribe(new BaseResultObserver<Data>() {

                                @Override
                                public void onResult(BaseResult<Data> baseResult) {
                                    CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                                }
                            });
                }
            }
        } else if (v == rl_zan_layout) {
            if (!AccountModule.getInstance().isLogined()) {
                CustomToast.showText("您需要重新登录");
                AccountModule.getInstance().login();
            } else {
                // Like waits for the server: the count and icon change only on rc 0, so 10 likes
                // becomes 9 on unlike or 11 on like, and any other rc shows the server message.
                if (detail.isLiked()) {
                    activity.showLoading();
                    FeedStateManager.getInstance().getStore().unlikeDynamicComment(1, detail.getDynamicId()).subscribe(new BaseResultObserver<Data>() {
                        @Override
                        public void onResult(BaseResult<Data> baseResult) {
                            activity.dismissLoading();
                            if (baseResult.getRc() == 0) {
                                detail.setLikeCount(detail.getLikeCount() - 1);
                                detail.setLiked(false);

                                refreshView();
                                CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                            } else {
                                CustomToast.showText(baseResult.getMsg());
                            }
                        }

                        // Dismisses the loading indicator, then passes the error on to the base
                        // observer's handling.
                        @Override
                        public void onError(Throwable e) {
                            activity.dismissLoading();
                            super.onError(e);
                        }
                    });
                } else {
                    activity.showLoading();
                    FeedStateManager.getInstance().getStore().likeDynamicComment(1, detail.getDynamicId()).subscribe(new BaseResultObserver<Data>() {
                        @Override
                        public void onResult(BaseResult<Data> baseResult) {
                            activity.dismissLoading();
                            if (baseResult.getRc() == 0) {
                                detail.setLikeCount(detail.getLikeCount() + 1);
                                detail.setLiked(true);
                                refreshView();
                                CustomToast.showText(baseResult.getData().getShowMsg().getMsg());
                            } else {
                                CustomToast.showText(baseResult.getMsg());
                            }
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
    }

    /**
     * Hides the container without removing the fragment, so the next gift tap shows the same
     * instance again.
     */
    public void onCloseButtonClick() {
        fl_gift_container.setVisibility(GONE);
    }

    @Override
    public void onDonateGiftClick(GiftInfo giftInfo, int giftCount) {
        this.giftInfo = giftInfo;
        this.giftCount = giftCount;
        // A donation from this bar is sent to one person, so the count is fixed at 1 before the
        // request.
        this.toPersonCount = 1;

        gotoDonateGift();
    }

    @Override
    public void onSelectMemberClick(GiftInfo giftInfo, int i) {

    }

    /**
     * Callback given to the popup's FeedIMELayout; it reads and resets the outer class's
     * popupWindow, savedText, postId, detail and listener.
     */
    private class TopicCommentListener implements FeedIMELayout.CommentPostListener {

        private boolean enabled;

        public TopicCommentListener(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean isPhotoEnabled() {
            return this.enabled;
        }

        @Override
        public void onCommentSent() {

            // Dismissing first makes the dismiss listener save the sent text into savedText;
            // clearing savedText afterwards keeps it from coming back on the next open.
            if ((popupWindow != null) && (popupWindow.isShowing())) {
                popupWindow.dismiss();
            }
            savedText = "";
            postId = 0;
            if (listener != null) {
                listener.onCommentPosted();
            }
        }

        @Override
        public Comment getComment() {
            // A new Comment is built on each call: topicid is the current detail's dynamicId and
            // post_id is postId as a decimal string, "0" when no comment is set.
            Comment comment = new Comment();
            comment.topicid = detail.dynamicId;
            comment.post_id = String.valueOf(postId);
            return comment;
        }

    }

    /**
     * The comment the popup's comment refers to (sent as post_id).
     */
    public void setCommentId(int commentId) {
        this.postId = commentId;
    }
}
