/*
 * Shows a video thumbnail and opens the video when it is tapped. The view stays hidden until
 * setFollowVideoView receives a card with a thumbnail URL. A tap either opens the URL at once
 * through TbsVideo or, when VideoWebViewHelper recognises a video page, shows a progress bar and
 * starts loading it. The helper is given this view's Handler, and handleMessage later hides the
 * bar and opens the URL carried in the message, or shows a failure toast when there is none.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.ixtatec.assistant.CardActionListener;
import com.tencent.smtt.sdk.TbsVideo;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.support.video.VideoWebViewHelper;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedVideoCard;

/**
 * 自定义拓展的视频view
 */

public class FollowVideoView extends RelativeLayout implements Handler.Callback {
    private ImageView follow_video_picture;
    private RelativeLayout follow_video_root;
    private ProgressBar follow_video_pb;
    private VideoWebViewHelper urlParseUtils;
    private CardActionListener listener;
    private Context context;
    /**
     * Built with this view as its callback, so handleMessage runs on the looper of the thread that
     * constructed the view.
     */
    private Handler handler;
    private ImageView follow_video_open;
    public FollowVideoView(Context context) {
        this(context, null, 0);

    }

    public FollowVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.feed_follow_video_view, this);

        follow_video_picture = (ImageView) findViewById(R.id.follow_video_picture);
        follow_video_root = (RelativeLayout) findViewById(R.id.follow_video_root);
        follow_video_pb = (ProgressBar) findViewById(R.id.follow_video_pb);
        follow_video_open = (ImageView) findViewById(R.id.follow_video_open);
        // Starting hidden means a card without a thumbnail takes no visible space.
        setVisibility(GONE);
        handler = new Handler(this);
    }

    /**
     * Only this constructor fills listener and context; it still delegates so the layout is
     * inflated.
     */
    public FollowVideoView(Context context, CardActionListener listener) {
        this(context, null, 0);
        this.listener = listener;
        this.context = context;
    }


    @Override
    public boolean handleMessage(Message message) {
        follow_video_pb.setVisibility(GONE);
        follow_video_open.setVisibility(VISIBLE);
        if(message.obj != null) {
            TbsVideo.openVideo(getContext(), (String)message.obj);
        } else {
            CustomToast.showText("视频解析失败");
        }

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //销毁掉对象
        urlParseUtils = null;
    }

    public void setFollowVideoView(final FeedVideoCard card) {
        if (!TextUtils.isEmpty(card.getValue().getVideoPic())) {
            setVisibility(VISIBLE);
            follow_video_picture.setBackground(getResources().getDrawable(R.drawable.common_place_bg));
            GlideUtils.loadImageViewDiskCache(getContext(), card.getValue().getVideoPic(), follow_video_picture);
        }
        // Each bind replaces the click listener, so a tap uses the latest card's URL. An empty URL
        // makes the tap do nothing.
        follow_video_root.setOnClickListener(view -> {
            String dest = card.getValue().getVideoUrl();
            if (!TextUtils.isEmpty(dest)) {
                follow_video_open.setVisibility(GONE);
                follow_video_pb.setVisibility(VISIBLE);
                // A new helper is made on every tap and kept until the view is detached.
                urlParseUtils = new VideoWebViewHelper(getContext(), handler);
                if (urlParseUtils.isVideoPageUrl(dest)) {
                    urlParseUtils.loadVideo(dest);
                } else {
                    // Direct URLs open at once, so the progress bar is hidden again in the same
                    // step.
                    TbsVideo.openVideo(getContext(), dest);
                    follow_video_pb.setVisibility(GONE);
                    follow_video_open.setVisibility(VISIBLE);
                }
            }
        });

    }

}
