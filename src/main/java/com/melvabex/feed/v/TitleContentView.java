/*
 * Builds a feed card's title line from several parts. Up to two colored tag labels sit in a
 * separate layout, and a transparent copy of their text in the TextView keeps the title clear of
 * them. After that come the title with emotion spans, clickable room hashtags, and a seal shown
 * for a positive score. bindView clears the tags and text first, so the same view can be bound
 * again.
 */
package com.melvabex.feed.v;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.CardActionListener;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.bean.FeedTabBean;
import com.melvabex.common.utils.DensityUtils;
import com.melvabex.common.utils.EmotionTextUtils;
import com.melvabex.common.weigdt.SealView;
import com.melvabex.feed.R;
import com.melvabex.feed.bean.FeedDetailResponse;
import com.melvabex.feed.m.TitleCard;

public class TitleContentView extends RelativeLayout {
    private LinearLayout ll_tag_layout;
    private TextView tv_feed_title_content;
    private SealView seal_view;
    private CardActionListener listener;
    private TitleCard card;
    /**
     * Horizontal tag padding in pixels; only the listener constructor sets it, from 3dp, so views
     * built from attributes pad tags with 0.
     */
    private int radius;

    public TitleContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleContentView(Context context, CardActionListener listener) {
        this(context, null, 0);
        this.listener = listener;
        radius = DensityUtils.dpToPx(context,3.0f);

    }


    public TitleContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.feed_card_title_layout, this);
        tv_feed_title_content = (TextView) findViewById(R.id.tv_feed_title_content);
        ll_tag_layout = (LinearLayout) findViewById(R.id.ll_tag_layout);
        seal_view = (SealView) findViewById(R.id.seal_view);


    }

    public void bindView(TitleCard card) {
        this.card = card;
        ll_tag_layout.removeAllViews();
        tv_feed_title_content.setText("");

        StringBuilder tagsStr = new StringBuilder();
        // Takes at most the first two tags: tags A, B and C give two labels and tagsStr "  A  B".
        // card.tags must be non-null.
        for (int i = 0; i < 2; i++) {
            if (i >= card.tags.size())
                continue;
            TextView textView = new TextView(getContext());
            FeedTabBean.SubTab tag = card.tags.get(i);
            textView.setText(tag.getValue());
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            textView.setBackgroundColor(Color.parseColor(tag.getColor()));
            textView.setPadding(radius, 0, radius, 0);
            textView.setTextColor(Color.WHITE);
            ll_tag_layout.addView(textView);
            tagsStr.append("  " + tag.getValue());
        }

        // Invisible copy of the tag labels, reserving room for the tag views drawn over the text
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tagsStr.toString()) ;
        ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
        stringBuilder.setSpan(span, 0, tagsStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_feed_title_content.append(stringBuilder);
        // The title gets two spaces on each side before emotion spans are applied.
        tv_feed_title_content.append(EmotionTextUtils.applyEmotionSpans(getContext(),tv_feed_title_content,new SpannableString("  "+card.title+"  ")));
        for (FeedDetailResponse.FeedDetail.RoomsBean room : card.roomsBeans) {
            SpannableString spanStr = new SpannableString("  #" + room.getRoomTitle() + "#");
            // Tapping a room hashtag only shows a toast with that room's id.
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CustomToast.showText((CharSequence) ("roomid = " + room.getRoomId()));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff57d1b3);
                    // The text size of 40 is in pixels and applies only to the hashtag span.
                    ds.setTextSize(40);
                    ds.setUnderlineText(false);
                }
            }, 0, spanStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_feed_title_content.append(spanStr);
            // LinkMovementMethod lets the TextView pass taps on to the ClickableSpans.
            tv_feed_title_content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if(this.card.score>0) {
            seal_view.setVisibility(VISIBLE);
            seal_view.show(card.score);
        }else {
            // INVISIBLE, unlike GONE, keeps the seal's space in the layout.
            seal_view.setVisibility(INVISIBLE);
        }





    }
}
