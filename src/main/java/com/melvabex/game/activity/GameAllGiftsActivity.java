/*
 * Shows one game's gift packages: a header with icon, title, description, gift count and a
 * download button, followed by a list of gift bags. start builds the intent with game_name, gameId
 * and type; onCreate reads them, binds the views in initViews and calls loadGifts. loadGifts hides
 * the content and error layouts, shows the loading state and requests the data. A response with rc
 * 0 and non-null data goes to showGifts, while any other response or an error reveals the error
 * layout, whose button calls loadGifts again. When type is 111, the response's last time is also
 * stored in GiftPrefs, keyed by gameId.
 */
package com.melvabex.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.JsonModel;
import com.ixtatec.assistant.DownloadTaskUtils;
import com.ixtatec.assistant.GiftBagAdapter;
import com.ixtatec.assistant.GiftPrefs;
import com.ixtatec.assistant.common.imageloader.GlideUtils;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.progresslayout.ProgressRelativeLayout;
import com.melvabex.common.pulltorefreshview.DividerItemDecoration;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.common.support.download.view.GameDownloadButton;
import com.melvabex.game.GameManager;
import com.melvabex.game.R;
import com.melvabex.game.bean.GameGiftGroupData;
import com.melvabex.game.bean.GameInfo;
import com.melvabex.service.game.GameModule;

/**
 * 游戏-礼包列表
 */

public class GameAllGiftsActivity extends BaseActivity {

    /**
     * Sent to getGameGiftPackage, and also the GiftPrefs key under which the last time is saved.
     */
    private String gameId;

    private ProgressRelativeLayout progressLayout;
    private RelativeLayout topLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView giftCountView;
    private GameDownloadButton downloadButton;
    private RecyclerView giftList;
    private LinearLayout contentLayout;
    private Button errorButton;
    private LinearLayout errorLayout;
    /**
     * Compared only against 111 in loadGifts; any other value skips the GiftPrefs write.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_gift_game_allgifts_layout);
        gameId = getIntent().getStringExtra("gameId");
        // The default 0 never equals 111, so a launch without this extra stores nothing.
        type = getIntent().getIntExtra("type", 0);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("game_name"));
        initViews();
        loadGifts();
    }

    private void initViews() {
        progressLayout = (ProgressRelativeLayout) findViewById(R.id.root);
        topLayout = (RelativeLayout) findViewById(R.id.rel_top);
        iconView = (ImageView) findViewById(R.id.img_icon);
        titleView = (TextView) findViewById(R.id.tv_game_title);
        descView = (TextView) findViewById(R.id.tv_game_gift_desc);
        giftCountView = (TextView) findViewById(R.id.tv_gift_num);
        downloadButton = (GameDownloadButton) findViewById(R.id.button);
        giftList = (RecyclerView) findViewById(R.id.rcy_all_gifts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        giftList.setLayoutManager(linearLayoutManager);
        giftList.setHasFixedSize(true);
        giftList.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        contentLayout = (LinearLayout) findViewById(R.id.lin_view);
        errorButton = (Button) findViewById(R.id.activation_data_error_btn);
        errorLayout = (LinearLayout) findViewById(R.id.activation_ll_data_error);
        // Retry from the error layout runs the same full load, which first hides this layout
        // again.
        errorButton.setOnClickListener(v -> loadGifts());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context, such as the application
     * context, to startActivity.
     */
    public static void start(Context context, String gameName, String gameId, int type) {
        Intent intent = new Intent(context, GameAllGiftsActivity.class);
        intent.putExtra("game_name", gameName);
        intent.putExtra("gameId", gameId);
        intent.putExtra("type",type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A null view is ignored. Hiding uses GONE, so the view frees its space, and visibility is
     * only written when it differs from the current state.
     */
    private void setViewVisible(View view, boolean visible) {

        if (view != null) {
            if (visible) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * A null bean leaves the screen unchanged. Otherwise getGame() and its downloadInfo must be
     * non-null, because they are read without checks.
     */
    private void showGifts(GameGiftGroupData giftsBean) {

        if (giftsBean != null) {
            GlideUtils.loadImageView(this, giftsBean.getGame().getIconUrl(), iconView);
            titleView.setText(giftsBean.getGame().getTitle());
            descView.setText(giftsBean.getGame().getDescription());
            String desc = getString(R.string.game_gift_package_cnt) + giftsBean.getGpCnt();
            SpannableString desSpan = new SpannableString(desc);
            ForegroundColorSpan descSpan = new ForegroundColorSpan(0xff57d1b3);
            // Only the text after the first full-width colon gets the color. For "X：12", indexOf
            // gives 1 and start is 2, so "12" is colored. With no such colon, indexOf returns -1
            // and start is 0, so the whole text is colored.
            int start = desc.indexOf("：") + 1;
            desSpan.setSpan(descSpan, start, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            giftCountView.setText(desSpan);

            GameInfo.NewDownloadInfo gameInfo = giftsBean.getGame().downloadInfo;
            // Builds a JSON description from downloadInfo, then parses it back into a GameInfo2
            // for the download button, along with the URLs and game name.
            String gameJson = DownloadTaskUtils.buildGameJsonFull(
                    gameInfo.getPkgName(),
                    gameInfo.gameId,
                    gameInfo.getIconUrl(),
                    gameInfo.getVerCode(),
                    false, 1, true);
            downloadButton.setGameInfo(gameInfo.getDownloadUrl(), gameInfo.getBdCloudUrl(), gameInfo.getGameName(), JsonModel.GameInfo2.fromJson(gameJson));

            // The adapter is created even when the list is null or empty; that case is reported
            // only by the toast below.
            GiftBagAdapter giftBagAdapter = new GiftBagAdapter(this, giftsBean.getGpInfos());
            giftList.setAdapter(giftBagAdapter);
            giftBagAdapter.setGameInfo(giftsBean.getGame());
            if(giftsBean.getGpInfos() == null || giftsBean.getGpInfos().size() <=0){
                CustomToast.showText((CharSequence) getString(R.string.game_gift_no_package_tips));
            }

            // Tapping the header opens the game detail using the id and package name from
            // downloadInfo; a null game makes the tap do nothing.
            topLayout.setOnClickListener(v -> {
                if(giftsBean.getGame()!=null){
                    String gameId = giftsBean.getGame().getDownloadInfo().gameId;
                    String gamePkgName = giftsBean.getGame().getDownloadInfo().pkgName;
                    GameModule.getInstance().gameDetail(gameId,gamePkgName);
                }

            });
            // Content becomes visible only here, so a null bean leaves it hidden after loadGifts
            // hid it.
            setViewVisible(contentLayout, true);
        }

    }

    private void loadGifts() {

        // Both layouts are hidden before each request, so a retry does not leave the old error or
        // stale content on screen.
        setViewVisible(contentLayout, false);
        setViewVisible(errorLayout, false);
        progressLayout.showLoading();
        GameManager.getInstance().getService().getGameGiftPackage(gameId).subscribe(new BaseResultObserver<GameGiftGroupData>() {

            @Override
            public void onResult(BaseResult<GameGiftGroupData> response) {

                if (response != null && response.getRc() == 0 && response.getData() != null) {

                    // The finishing check exists only on the success branch; the failure branches
                    // below still update views.
                    if (isFinishing()) {
                        return;
                    }
                    progressLayout.showContent();
                    setViewVisible(errorLayout, false);
                    GameGiftGroupData giftsBean = response.getData();
                    // giftsBean is already known to be non-null from the check above, so only the
                    // type decides the write.
                    if(type == 111 && giftsBean != null){
                        GiftPrefs.getInstance().putLong(gameId,giftsBean.getLastTime());
                    }
                    showGifts(giftsBean);

                } else {

                    // The loading overlay is removed before the error layout is shown, so the
                    // retry button is reachable.
                    progressLayout.showContent();
                    setViewVisible(errorLayout, true);

                }
            }

            @Override
            public void onError(Throwable e) {
                // Handled like a failed rc: loading is cleared and the error layout with its retry
                // button appears.
                super.onError(e);
                progressLayout.showContent();
                setViewVisible(errorLayout, true);
            }

        });

    }

}
