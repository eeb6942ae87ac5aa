/*
 * Shows one game card. The constructors inflate the layout into this RelativeLayout and cache its
 * child views. bindView then fills in the title, uploader, icon and download URL. It shows either
 * the download button or the open button, depending on whether the game package is installed in
 * the sandbox or on the device. A click on the close icon passes the bound card to the
 * CardActionListener for deletion. Only the (Context, CardActionListener) constructor sets that
 * listener, and both bindView and close clicks call it.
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
import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.R;
import com.melvabex.common.card.m.GameCard;
import com.melvabex.common.support.download.view.GameDownloadButton;
import com.melvabex.common.utils.PackageUtils;
import com.melvabex.service.sandbox.SandboxModule;

public class GameCardView extends RelativeLayout implements View.OnClickListener{

    private View view;

    private ImageView iv_feed_icon;
    private TextView tv_feed_title;
    private TextView tv_feed_desc;
    private TextView tv_feed_url;
    private RelativeLayout rl_code_layout;
    private ImageView iv_feed_close;
    private TextView tvOpen;
    private GameDownloadButton dbDownload;

    private GameCard card;
    private CardActionListener listener;

    public GameCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With a non-null root, inflate attaches the layout to this view and returns the root. So
        // view is this card itself, and the click listener set on it below covers the whole card.
        view = LayoutInflater.from(getContext()).inflate(R.layout.common_card_game_layout, this);

        iv_feed_icon = findViewById(R.id.iv_feed_icon);

        tv_feed_title = findViewById(R.id.tv_feed_title);
        tv_feed_desc = findViewById(R.id.tv_feed_desc);
        tv_feed_url = findViewById(R.id.tv_feed_url);
        rl_code_layout = findViewById(R.id.rl_code_layout);
        iv_feed_close = findViewById(R.id.iv_feed_close);

        tvOpen = findViewById(R.id.tv_download);

        dbDownload = findViewById(R.id.db_download);

        iv_feed_close.setOnClickListener(this);
        view.setOnClickListener(this);
    }

    public GameCardView(Context context, CardActionListener listener) {
        this(context, null, 0);
        this.listener = listener;
    }

    public void bindView(GameCard item) {

        tv_feed_title.setText(item.getValue().getTitle());
        tv_feed_desc.setText("作者: "+item.getValue().getUploader());

        if (TextUtils.isEmpty(item.getValue().getIconUrl())) {
            iv_feed_icon.setImageResource(R.drawable.common_chat_group_gift_icon);
        } else {
            GlideUtils.loadImageView(GlobalApp.CONTEXT, item.getValue().getIconUrl(), iv_feed_icon);
        }

        rl_code_layout.setVisibility(VISIBLE);
        tv_feed_url.setText(item.getValue().getGameDownloadUrl());

        // The card is stored on every bind, so a reused view deletes the item it currently shows
        // rather than an earlier one.
        this.card = item;
        iv_feed_close.setVisibility(listener.showClose() ? VISIBLE : View.GONE);

        // The game counts as installed if either the sandbox or the system package manager has it.
        // For example, a game found only on the device hides the download button and shows the
        // open button.
        boolean isGameInstalled = SandboxModule.getInstance().isInstalled(card.getValue().gamePkgName) || PackageUtils.isPackageInstalled(card.getValue().gamePkgName);
        dbDownload.setVisibility(isGameInstalled ? View.GONE : View.VISIBLE);

        // Builds the game info from the package name, game id, icon URL and version code, and
        // passes it to the download button with the download and cloud URLs and the title.
        JsonModel.GameInfo2 gameInfo2 = new JsonModel.GameInfo2(item.getValue().getGamePkgName(), item.getValue().getGameId(),item.value.getIconUrl(), item.getValue().gameVercode , true);
        dbDownload.setGameInfo(
                item.getValue().getGameDownloadUrl(),
                item.getValue().getBdCloudUrl(),
                item.getValue().getTitle(),//gameName
                gameInfo2//gameInfo
        );

        tvOpen.setVisibility(isGameInstalled ? View.VISIBLE : View.GONE);
        // The sandbox is checked again at click time, so a game added to the sandbox after binding
        // opens there. Otherwise it falls back to launching the app installed on the device. The
        // lambda uses item rather than the card field.
        tvOpen.setOnClickListener(view -> {

            if (SandboxModule.getInstance().isInstalled(item.getValue().gamePkgName)) {
                SandboxModule.getInstance().launcher(item.getValue().gamePkgName);
            } else {
                PackageUtils.launchApp(view.getContext(), item.getValue().gamePkgName);
            }

        });
    }

    @Override
    public void onClick(View view) {

        // Only the close icon is handled here. Clicks anywhere else on the card reach this method
        // but do nothing.
        if ( view == iv_feed_close) {

            listener.onItemDelete(card);

        }

    }
}
