/*
 * Shows one link card. The constructors inflate the layout and cache the child views without
 * setting any click handlers. bindView then fills in the title, icon, link text, extraction code,
 * copy and close controls and the download button. It wires the click handlers, which read the
 * card field when clicked. The listener comes only from the (Context, CardActionListener)
 * constructor, and bindView calls it to decide whether the close icon is shown.
 */
package com.melvabex.common.card.v;

import android.content.Context;
import android.text.ClipboardManager;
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
import com.melvabex.common.card.m.LinkCard;
import com.melvabex.common.support.download.view.WebDownloadButton;
import com.melvabex.common.utils.LinkUtils;

public class LinkCardView extends RelativeLayout {

    private ImageView iv_feed_icon;

    private TextView tv_feed_title;
    private TextView tv_feed_link;
    private TextView tv_feed_code;
    private RelativeLayout rl_code_layout;
    private ImageView iv_feed_close;
    private TextView tv_feed_copy;
    private WebDownloadButton db_feed_download;
    private TextView tv_feed_check;

    private LinkCard card;
    private CardActionListener listener;
    private String pkgName;

    public LinkCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.common_card_link_layout, this);

        iv_feed_icon = findViewById(R.id.iv_feed_icon);

        tv_feed_title = findViewById(R.id.tv_feed_title);
        tv_feed_link = findViewById(R.id.tv_feed_link);
        tv_feed_code = findViewById(R.id.tv_feed_code);
        rl_code_layout = findViewById(R.id.rl_code_layout);
        iv_feed_close = findViewById(R.id.iv_feed_close);

        tv_feed_copy = findViewById(R.id.tv_feed_copy);

        db_feed_download = findViewById(R.id.db_feed_download);
        tv_feed_check = findViewById(R.id.tv_feed_baidu_check);
    }

    public LinkCardView(Context context, CardActionListener listener) {
        this(context, null, 0);
        this.listener = listener;
    }

    /**
     * The system clipboard service is cast to android.text.ClipboardManager, which
     * android.content.ClipboardManager extends. setText replaces the clipboard contents, and then
     * a toast confirms the copy.
     */
    private void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);

        CustomToast.showText((CharSequence) "已复制到粘贴板");
    }

    public void bindView(LinkCard item) {

        this.card = item;
        tv_feed_title.setText(item.getValue().title);

        String url = item.getValue().getLinkUrl();
        // A link on a trusted domain is hidden with INVISIBLE rather than GONE, so the link row
        // keeps its space in the layout.
        if (LinkUtils.isTrustedDomain(url)) {
            tv_feed_link.setVisibility(INVISIBLE);
        } else {
            tv_feed_link.setVisibility(VISIBLE);
            tv_feed_link.setText(url);
        }

        if (!TextUtils.isEmpty(item.getValue().iconUrl)) {
            GlideUtils.loadImageView(GlobalApp.CONTEXT, item.getValue().iconUrl, iv_feed_icon);
        } else {
            iv_feed_icon.setImageResource(R.drawable.common_web_icon);
        }

        // Only a linkType of 1 shows the extraction code and the copy control. For example, type 1
        // with an empty code gives blank code text, but the copy control stays visible. Any other
        // type blanks the code and hides the copy control.
        if (item.getValue().getLinkType() == 1) {

            if (TextUtils.isEmpty(item.getValue().getLinkExtractCode())) {
                tv_feed_code.setText("");
            } else {
                tv_feed_code.setText("提取码: " + item.getValue().getLinkExtractCode());
            }
            tv_feed_copy.setVisibility(VISIBLE);
        } else {
            tv_feed_code.setText("");
            tv_feed_copy.setVisibility(INVISIBLE);
        }

        iv_feed_close.setVisibility(listener.showClose() ? VISIBLE : INVISIBLE);
        // The copy control copies the link URL, not the extraction code. It reads card when
        // clicked, so it always uses the most recently bound item.
        tv_feed_copy.setOnClickListener(view -> copy(card.getValue().getLinkUrl()));
        iv_feed_close.setOnClickListener(view -> listener.onItemDelete(card));

        // The check view is hidden on every bind, whatever the link type.
        tv_feed_check.setVisibility(INVISIBLE);

        // The download button receives the link, mirror and cloud URLs and the title straight from
        // the card's fields.
        db_feed_download.setWebInfo(
                item.value.linkUrl,
                item.value.mirrorUrl,
                item.value.bdCloudUrl,
                item.value.title
        );
    }
}
