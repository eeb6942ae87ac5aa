/*
 * Shows one mod card. The constructors inflate the mod layout, cache the child views and register
 * the close click. bindView fills in the name, description, icon and shown URL. It builds the mod
 * info as a JSON string, parses it back and passes it to the download button. A click on the close
 * icon passes the bound card to the listener for deletion. Only the (Context, CardActionListener)
 * constructor sets that listener, and bindView calls it.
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
import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.R;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.card.m.ModCard;
import com.melvabex.common.support.download.view.ModDownloadButton;
import com.melvabex.common.utils.LinkUtils;

public class ModCardView extends RelativeLayout implements View.OnClickListener{

    private ImageView iv_feed_icon;

    private TextView tv_feed_title;
    private TextView tv_feed_desc;
    private TextView tv_feed_url;
    private RelativeLayout rl_code_layout;
    private ImageView iv_feed_close;
    private TextView tv_download;
    private ModDownloadButton dbDownload;

    /**
     * The card is held as the base Card type, which is what gets passed to onItemDelete.
     */
    private Card card;
    private CardActionListener listener;

    public ModCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.common_card_mod_or_script_layout, this);

        iv_feed_icon = findViewById(R.id.iv_feed_icon);

        tv_feed_title = findViewById(R.id.tv_feed_title);
        tv_feed_desc = findViewById(R.id.tv_feed_desc);
        tv_feed_url = findViewById(R.id.tv_feed_url);
        rl_code_layout = findViewById(R.id.rl_code_layout);
        iv_feed_close = findViewById(R.id.iv_feed_close);

        tv_download = findViewById(R.id.tv_download);

        dbDownload = findViewById(R.id.db_download);

        // The close click is registered here, but it needs the card field, which only bindView
        // sets.
        iv_feed_close.setOnClickListener(this);
    }

    public ModCardView(Context context, CardActionListener listener) {
        this(context, null, 0);
        this.listener = listener;
    }

    public void bindView(ModCard item) {

        tv_feed_title.setText(item.getValue().getModName());
        tv_feed_desc.setText(item.getValue().getModDescription());

        if (TextUtils.isEmpty(item.getValue().getModIconUrl())) {
            iv_feed_icon.setImageResource(R.drawable.common_mod_icon);
        } else {
            GlideUtils.loadImageView(GlobalApp.CONTEXT, item.getValue().getModIconUrl(), iv_feed_icon);
        }

        // The trusted-domain check and the visible text both use the shown download URL, not the
        // URL passed to the download button.
        String url = item.getValue().getShowDownloadUrl();
        if (LinkUtils.isTrustedDomain(url)) {
            tv_feed_url.setVisibility(INVISIBLE);
        } else {
            tv_feed_url.setVisibility(VISIBLE);
            tv_feed_url.setText(url);
        }

        this.card = item;
        // GONE removes the close icon from the layout, unlike the INVISIBLE used in LinkCardView,
        // which keeps its space.
        iv_feed_close.setVisibility(listener.showClose() ? VISIBLE : GONE);

        // The JSON is built from the mod name and game package, with null as the first argument.
        // It is then parsed back into a ModInfo for the download button.
        String modJson = DownloadTaskUtils.buildModJson(
                null,
                item.getValue().getModName(),
                item.getValue().modGamePkgName
        );
        dbDownload.setModInfo(
                item.getValue().getModDownloadUrl(),
                item.getValue().getMirrorUrl(),
                item.getValue().getBdCloudUrl(),
                item.getValue().getModName(),
                JsonModel.ModInfo.fromJson(modJson)
        );

        // The text download control is hidden on every bind, so the mod download button is the
        // only download control shown.
        tv_download.setVisibility(GONE);
    }

    @Override
    public void onClick(View view) {

        // Only the close icon triggers deletion. Clicks on any other view are ignored.
        if ( view == iv_feed_close) {

            listener.onItemDelete(card);

        }

    }
}
