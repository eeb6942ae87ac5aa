/*
 * Top bar of a feed detail screen, with back, share/report, the author's avatar and name, a follow
 * button and a chat button. initListener stores the detail and listener and draws the author
 * variant, and it must run before any click, since the handlers read the detail. onClick passes
 * back, share and follow taps to FeedDetailListener, and handles chat and avatar taps through the
 * account and chat modules.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.FeedDetailListener;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.CustomToast;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedDetailResponse;
import com.melvabex.service.account.AccountModule;
import com.melvabex.service.chat.ChatModule;

public class FeedDetailHeadView extends RelativeLayout implements View.OnClickListener {

    ImageView iv_feed_back;
    ImageView iv_feed_share_and_report;

    ImageView iv_feed_author_icon;
    TextView tv_feed_author_name;
    TextView tv_concern;
    LinearLayout ll_author_layout;

    TextView tv_feed_detail_symbol;
    TextView tv_feed_chat;

    /**
     * Kept so refreshTitleLayout can pass it to the image loader.
     */
    private Context context;
    private FeedDetailListener listener;
    private FeedDetailResponse.FeedDetail feedDetail;

    public FeedDetailHeadView(Context context) {
        this(context, null);
    }

    public FeedDetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires five children to the shared onClick.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.feed_detail_head_layout, this);
        ll_author_layout = (LinearLayout) findViewById(R.id.ll_author_layout);
        iv_feed_author_icon = (ImageView) findViewById(R.id.iv_feed_author_icon);
        iv_feed_back = (ImageView) findViewById(R.id.iv_feed_back);
        iv_feed_share_and_report = (ImageView) findViewById(R.id.iv_feed_share_and_report);
        tv_feed_author_name = (TextView) findViewById(R.id.tv_feed_author_name);
        tv_concern = (TextView) findViewById(R.id.tv_concern);
        tv_feed_detail_symbol = (TextView) findViewById(R.id.tv_feed_detail_symbol);
        tv_feed_chat = (TextView) findViewById(R.id.tv_feed_chat);

        iv_feed_back.setOnClickListener(this);
        iv_feed_share_and_report.setOnClickListener(this);
        tv_feed_chat.setOnClickListener(this);
        tv_concern.setOnClickListener(this);
        iv_feed_author_icon.setOnClickListener(this);
    }

    public void initListener(FeedDetailResponse.FeedDetail feedDetail, FeedDetailListener listener){
        this.feedDetail = feedDetail;
        this.listener = listener;
        // Setup always draws the author variant from the new detail.
        refreshTitleLayout(true);
    }

    @Override
    public void onClick(View v) {
        // Until initListener sets a listener, every click is ignored, including chat and avatar
        // taps that do not use it.
        if (listener != null) {
            if (v == iv_feed_back) {
                listener.onBackClick();
            } else if (v == iv_feed_share_and_report) {
                listener.onShareAndReportClick();
            } else if (v == tv_feed_chat) {
                if (!AccountModule.getInstance().isLogined()) {
                    CustomToast.showText("您需要重新登录");
                    AccountModule.getInstance().login();
                } else {
                    ChatModule.getInstance().launcherChat(feedDetail.getJid());
                }
            } else if (v == tv_concern) {
                // The listener is called only while the detail says the author is not followed;
                // this view does not change that flag itself.
                if (feedDetail.isIsFollingAuthor()) {
                    CustomToast.showText("您已关注作者");
                } else {
                    listener.onFollowAuthorClick();
                }
            } else if (v == iv_feed_author_icon) {
                AccountModule.getInstance().launcherPersonPage(feedDetail.getAuthorUserId());
            }
        }
    }

    /**
     * true fills the author section from the detail; false hides it and shows
     * tv_feed_detail_symbol, leaving the author views untouched.
     */
    public void refreshTitleLayout(boolean isFeed) {
        if (isFeed) {
            ll_author_layout.setVisibility(VISIBLE);
            tv_feed_detail_symbol.setVisibility(GONE);
            tv_feed_author_name.setText(feedDetail.getAuthorNickname());
            tv_concern.setVisibility(feedDetail.isIsFollingAuthor() ? GONE : VISIBLE);

            // On the viewer's own post, chat and follow are both hidden, which overrides the
            // follow visibility set just above; that is why this check comes after it.
            if(feedDetail.getJid().equals(AccountModule.getInstance().getJid())){
                tv_feed_chat.setVisibility(GONE);
                tv_concern.setVisibility(GONE);
            }else {
                tv_feed_chat.setVisibility(VISIBLE);
            }

            // The default head drawable is passed for both the placeholder and the error image.
            GlideUtils.loadCircleImage(context,feedDetail.getAuthorAvatar(),iv_feed_author_icon, R.drawable.common_icon_default_head,R.drawable.common_icon_default_head);
        } else {
            ll_author_layout.setVisibility(GONE);
            tv_feed_detail_symbol.setVisibility(VISIBLE);
        }
    }
}
