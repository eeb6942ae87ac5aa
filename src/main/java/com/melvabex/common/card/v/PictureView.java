/*
 * Shows a single picture card with an optional close icon. bindView sizes the image in one of two
 * ways, depending on listener.showClose(). Without a close button, the image spans the full screen
 * width, wraps its height up to three times that width and uses FIT_XY scaling. With a close
 * button, the image keeps its layout size and is center-cropped. The image is then loaded by URL
 * and the card is stored, so taps on the picture or the close icon reach the listener as a click
 * or a delete.
 */
package com.melvabex.common.card.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.CardActionListener;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.R;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.card.m.PictureCard;
import com.melvabex.common.utils.DensityUtils;

public class PictureView extends RelativeLayout implements View.OnClickListener {

    private ImageView iv_feed_picture, iv_feed_close;

    private Card card;

    private CardActionListener listener;

    public PictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.common_card_picture_layout, this);
        iv_feed_picture = (ImageView) findViewById(R.id.iv_feed_picture);
        iv_feed_close = (ImageView) findViewById(R.id.iv_feed_close);

        iv_feed_close.setOnClickListener(this);
        iv_feed_picture.setOnClickListener(this);
    }

    public PictureView(Context context, CardActionListener listener) {
        this(context, null, 0);
        this.listener = listener;
    }

    public void bindView(PictureCard pictureCard) {

        // Example: on a screen 1080 px wide, the image gets width 1080, maximum width 1080 and
        // maximum height 3240.
        if (!listener.showClose()) {
            int width = DensityUtils.getScreenWidth(GlobalApp.CONTEXT);
            ViewGroup.LayoutParams layoutParams = iv_feed_picture.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_feed_picture.setLayoutParams(layoutParams);
            iv_feed_picture.setMaxWidth(width);
            iv_feed_picture.setMaxHeight(width * 3);
            iv_feed_picture.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {

            // Only the scale type changes on this branch, so layout params set by an earlier bind
            // on this view stay in place.
            iv_feed_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The image loads with the application context rather than this view's context.
        GlideUtils.loadImageView(GlobalApp.CONTEXT, pictureCard.getValue().getImageUrl(), iv_feed_picture);
        // The stored card is what both click branches pass to the listener.
        this.card = pictureCard;

        iv_feed_close.setVisibility(listener.showClose() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_feed_close) {
            listener.onItemDelete(card);
        } else if (view == iv_feed_picture) {
            listener.onItemClick(card);
        }
    }


}
