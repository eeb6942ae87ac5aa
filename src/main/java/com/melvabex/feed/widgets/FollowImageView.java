/*
 * Shows one image of a followed feed item: it inflates a layout holding a single ImageView and,
 * when given a detail-content item, loads the URL stored under the "imageUrl" key through
 * GlideUtils.
 */
package com.melvabex.feed.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvabex.feed.R;
import com.melvabex.feed.bean.FollowBean;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
public class FollowImageView extends RelativeLayout {


    private ImageView follow_picture;

    public FollowImageView(Context context) {
        this(context, null);
    }

    public FollowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.feed_follow_image_view, this);
        follow_picture = findViewById(R.id.follow_picture);
    }

    public void setFollowImageView(FollowBean.DetailContent detailContent) {

        // A placeholder background is set first so the slot is not blank while the image loads.
        follow_picture.setBackground(getResources().getDrawable(R.drawable.common_place_bg));
        // The value map must hold a String under "imageUrl", or the cast throws
        // ClassCastException.
        GlideUtils.loadImageViewLoading(getContext(),((String)detailContent.getValue().get("imageUrl")),follow_picture,0,0);

    }


}
