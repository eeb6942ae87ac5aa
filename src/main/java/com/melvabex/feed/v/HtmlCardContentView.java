/*
 * Renders a card's HTML string inside a WebView inflated from the card layout, and each bindView
 * call reloads the content.
 */
package com.melvabex.feed.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ixtatec.assistant.CardActionListener;
import com.melvabex.feed.R;
import com.melvabex.feed.m.WebCard;

public class HtmlCardContentView extends RelativeLayout {

    private WebView wv_content;

    public HtmlCardContentView(Context context) {
        this(context, (AttributeSet) null);
    }

    public HtmlCardContentView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public HtmlCardContentView(Context context, CardActionListener listener) {
        this(context);
    }
    public HtmlCardContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.feed_card_html_content_layout, this);
        wv_content =  (WebView) findViewById(R.id.wv_content);
    }


    public void bindView(WebCard card){
        wv_content.getSettings().setDefaultTextEncodingName("utf-8");//设置webview编码格式
        // The HTML is loaded as UTF-8 text/html with both the base URL and the history URL set to
        // null.
        wv_content.loadDataWithBaseURL(null,card.value.getHtml(),"text/html","utf-8",null);
    }

}
