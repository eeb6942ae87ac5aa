/*
 * Shows a text card whose HTML body is rendered with emotion spans. The constructor wires two
 * anonymous listeners: the close icon deletes the card through the listener, and a long press on
 * the text reports it as a click. bindView stores the card first, then converts the text with
 * Html.fromHtml, wraps it in a SpannableString and lets EmotionTextUtils add emotion spans before
 * display. Close visibility here comes from the card's own fromPage value, not from
 * listener.showClose().
 */
package com.melvabex.common.card.v;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.CardActionListener;
import com.melvabex.common.R;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.card.m.TextCard;
import com.melvabex.common.utils.EmotionTextUtils;

public class TextContentView extends RelativeLayout {
    private Context context;
    private TextView tv_feed_text_content;

    private ImageView iv_feed_text_close;

    private CardActionListener listener;

    private Card card;

    public TextContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextContentView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.common_card_text_layout, this);

        tv_feed_text_content = (TextView) findViewById(R.id.tv_feed_text_content);
        iv_feed_text_close = (ImageView) findViewById(R.id.iv_feed_text_close);

        iv_feed_text_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the card field at tap time, so it deletes whichever card was bound last.
                listener.onItemDelete(card);
            }
        });

        tv_feed_text_content.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                listener.onItemClick(card);
                // Returning false reports the long press as not consumed, so the text view may
                // still run its own long-press handling.
                return false;
            }
        });
    }

    public TextContentView(Context context, CardActionListener listener) {
        this(context, null, 0);
        this.listener = listener;
        this.context = context;
    }

    public void bindView(TextCard textCard) {
        // The card is stored before the text is converted, so both listeners already point at this
        // card while it renders.
        this.card = textCard;
        tv_feed_text_content.setText(EmotionTextUtils.applyEmotionSpans(getContext(), tv_feed_text_content, new SpannableString(Html.fromHtml(textCard.getValue().getText()))));
        // The close icon appears only when fromPage equals 1; any other value hides it.
        if (textCard.getValue() != null && textCard.getValue().getFromPage() == 1) {
            iv_feed_text_close.setVisibility(View.VISIBLE);
        } else {
            iv_feed_text_close.setVisibility(View.GONE);

        }
    }

}
