/*
 * Shows a card's browse count and, when the card has sender avatars, up to three round avatar
 * images and the total number of senders. bindView can be called again on the same view because it
 * resets the avatar slots on every call.
 */
package com.melvabex.feed.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.CardActionListener;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.feed.R;
import com.melvabex.feed.m.GiftSendersCard;

public class GiftSendersView extends RelativeLayout {
    private TextView tv_browser_count;
    private RelativeLayout rl_gift_sender_list;
    private ImageView iv_header_1;
    private ImageView iv_header_2;
    private ImageView iv_header_3;
    private TextView tv_sender_count;
    /**
     * The three avatar slots in display order; avatar i is loaded into imageViews[i].
     */
    private ImageView[] imageViews;
    private CardActionListener listener;

    public GiftSendersView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GiftSendersView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public GiftSendersView(Context context, CardActionListener listener) {
        this(context);
        this.listener=listener;
    }
    public GiftSendersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.feed_card_gift_send_layout, this);
        tv_browser_count = (TextView) findViewById(R.id.tv_browser_count);
        rl_gift_sender_list = (RelativeLayout) findViewById(R.id.rl_gift_sender_list);
        iv_header_1 = (ImageView) findViewById(R.id.iv_header_1);
        iv_header_2 = (ImageView) findViewById(R.id.iv_header_2);
        iv_header_3 = (ImageView) findViewById(R.id.iv_header_3);
        tv_sender_count = (TextView) findViewById(R.id.tv_sender_count);

        imageViews=new ImageView[]{iv_header_1,iv_header_2,iv_header_3};
    }

    public void bindView(GiftSendersCard card) {
        tv_browser_count.setText("浏览" + card.scanCount + "次");
        // With no avatars, the sender list is hidden and only the browse count is updated.
        if (card.avatorList == null || card.avatorList.size() == 0) {
            rl_gift_sender_list.setVisibility(GONE);
            return;
        }
        rl_gift_sender_list.setVisibility(VISIBLE);
        // All slots are hidden first, so a slot filled by an earlier bind stays hidden when fewer
        // avatars arrive; INVISIBLE keeps the slots' space.
        for (ImageView imageView : imageViews) {
            imageView.setVisibility(INVISIBLE);
        }
        for (int i = 0; i < card.avatorList.size(); i++) {
            // At most three avatars are loaded: with five, slots 0 to 2 show avatars 0 to 2, while
            // the count text below still says 5.
            if(i==3)break;
            String avator = card.avatorList.get(i);
            imageViews[i].setVisibility(VISIBLE);
            GlideUtils.loadCircleImage(GlobalApp.CONTEXT, avator, imageViews[i], R.drawable.common_icon_default_head, R.drawable.common_icon_default_head);
        }
        tv_sender_count.setText("等" + card.avatorList.size() + "人打赏了礼物");
    }


}
