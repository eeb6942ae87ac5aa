/*
 * Renders a script card in the same mod/script layout as the official game card, adding its
 * download URL and a download button. The constructor caches the child views and registers click
 * handling only on the close icon and the download view, so the card body itself does not react to
 * taps. bindView copies the title, description, icon and download URL straight from the value's
 * fields and stores the card. onClick sends close taps to the listener for deletion and shows a
 * short toast for download taps.
 */
package com.melvabex.common.card.v;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.CardActionListener;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.R;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.card.m.ScriptCard;

public class ScriptCardView extends RelativeLayout implements View.OnClickListener {
    private View view, tv_feed_download;
    private ImageView iv_feed_icon, iv_feed_close;
    private TextView tv_feed_title, tv_feed_desc, tv_feed_url;
    private RelativeLayout rl_code_layout;
    private CardActionListener listener;
    private Card card;

    public ScriptCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScriptCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root returns this view, but here the field is not used to detect
        // clicks.
        view = LayoutInflater.from(getContext()).inflate(R.layout.common_card_mod_or_script_layout, this);

        iv_feed_icon = (ImageView) findViewById(R.id.iv_feed_icon);
        tv_feed_title = (TextView) findViewById(R.id.tv_feed_title);
        tv_feed_desc = (TextView) findViewById(R.id.tv_feed_desc);
        tv_feed_url = (TextView) findViewById(R.id.tv_feed_url);
        rl_code_layout = (RelativeLayout) findViewById(R.id.rl_code_layout);
        iv_feed_close = (ImageView) findViewById(R.id.iv_feed_close);
        // The field is typed as View, so only its click behaviour is used after the cast.
        tv_feed_download = (TextView) findViewById(R.id.tv_download);
        iv_feed_close.setOnClickListener(this);
        tv_feed_download.setOnClickListener(this);
    }

    public ScriptCardView(Context context, CardActionListener listener) {
        this(context, null, 0);
        this.listener = listener;
    }

    public void bindView(ScriptCard curCard) {
        tv_feed_title.setText(curCard.getValue().title);
        tv_feed_desc.setText(curCard.getValue().desc);

        // A null or empty icon URL falls back to the bundled gift drawable instead of a Glide
        // request.
        if (TextUtils.isEmpty(curCard.getValue().iconUrl)) {
            iv_feed_icon.setImageResource(R.drawable.common_chat_group_gift_icon);
        } else {
            GlideUtils.loadImageView(GlobalApp.CONTEXT, curCard.getValue().iconUrl, iv_feed_icon);
        }

        // Unlike the official card, this card fills the URL line, and it leaves rl_code_layout at
        // whatever visibility the layout gives it.
        tv_feed_url.setText(curCard.getValue().downloadUrl);
        this.card = curCard;

        // The close icon is shown only while the listener reports showClose.
        iv_feed_close.setVisibility(listener.showClose() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_feed_close) {
            listener.onItemDelete(card);
        } else if (view == tv_feed_download) {
            CustomToast.showText("download click");
        }
    }


}
