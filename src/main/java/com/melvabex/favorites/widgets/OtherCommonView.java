/*
 * Shows one dynamic entry: a title, detail text taken from the first content item, and an image
 * taken from the second. The view hides itself once inflated and appears only after
 * setOtherCommonView is called.
 */
package com.melvabex.favorites.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.favorites.R;
import com.melvabex.favorites.bean.FavoriteBean;

import java.util.List;

public class OtherCommonView extends RelativeLayout {

    private ImageView favorite_other_image;

    private TextView favorite_other_title;

    private TextView favorite_other_detail;

    public OtherCommonView(Context context) {
        super(context);
    }

    public OtherCommonView(Context context, AttributeSet attks) {
        super(context, attks);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setVisibility(GONE);
        favorite_other_image = (ImageView) findViewById(R.id.favorite_other_image);
        favorite_other_title = (TextView) findViewById(R.id.favorite_other_title);
        favorite_other_detail = (TextView) findViewById(R.id.favorite_other_detail);
    }

    public void setOtherCommonView(FavoriteBean.Dynamic dynamic) {
        setVisibility(VISIBLE);
        // A null title or detail text keeps whatever the view already shows, so a reused view can
        // still display an earlier entry's text.
        if (dynamic.getTitle() != null) {
            favorite_other_title.setText(dynamic.getTitle());
        }
        if (dynamic.getContent() != null) {
            List<FavoriteBean.DynamicContent> content = dynamic.getContent();
            // An empty content list leaves both the detail text and the image as they were.
            if (!content.isEmpty()) {
                if (dynamic.getContent().get(0).getValue().getText() != null) {
                    favorite_other_detail.setText(dynamic.getContent().get(0).getValue().getText());
                }
                // The image needs at least two content items; for example, a list of one hides it.
                // The default dynamic icon serves as both the loading placeholder and the error
                // image.
                if (content.size() > 1) {
                    favorite_other_image.setVisibility(View.VISIBLE);
                    GlideUtils.loadImageViewLoading(getContext(), dynamic.getContent().get(1).getValue().getImageUrl(),
                            favorite_other_image, R.drawable.favorite_default_dynamic_icon, R.drawable.favorite_default_dynamic_icon);
                } else {
                    favorite_other_image.setVisibility(View.GONE);
                }
            }
        }
    }
}
