/*
 * Shows a vertical list of a game's download-page feed items, followed by chat group entries, and
 * returns the follow flag to its caller. onCreate reads the intent extras, parsing the
 * "gameDownloadFeeds" JSON string into a GameDetailInfo, and then setupRecyclerView fills
 * feedList. Feeds come from the parsed JSON when it has any, otherwise from the serialized
 * GameInfoBean extra. On back, the "isConcern" value from the intent is sent back with RESULT_OK.
 */
package com.melvabex.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ixtatec.assistant.common.utils.UtilJsonParse;
import com.ixtatec.assistant.GameFeedTypeAdapter;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.utils.AppPreferences;
import com.melvabex.game.R;
import com.melvabex.game.bean.ChatGroupBean;
import com.melvabex.game.bean.GameDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class GameDetailDownlaodActivity extends BaseActivity {

    private String pkgName, gameId, roomId;
    private GameDetailInfo.GameInfoBean gameInfoBean;
    private boolean concerned, supportBox;
    private String downloadFeeds;//下载页feeds的JSON数据
    String roomName = null;

    private GameDetailInfo gameDetailInfo;

    /**
     * Holds both feed objects and ChatGroupBean entries, so it is typed List<Object> for the
     * multi-type adapter.
     */
    private List<Object> feedList = new ArrayList<>();


    /**
     * Builds the list in this order: the feeds, then the game's own room if roomId is set, then
     * the group whose id is stored in AppPreferences. Each entry is added only when its id is
     * non-empty.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.game_feeds_rv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        GameFeedTypeAdapter adapter = new GameFeedTypeAdapter();
        recyclerView.setAdapter(adapter);

        // Parsed JSON feeds take priority; the bean's feeds are used only when the JSON yields
        // none.
        if (gameDetailInfo != null && gameDetailInfo.getGameInfo() != null
                && gameDetailInfo.getGameInfo().getGameDownloadFeeds() != null && !gameDetailInfo.getGameInfo().getGameDownloadFeeds().isEmpty()) {
            feedList.addAll(gameDetailInfo.getGameInfo().getGameDownloadFeeds());
        } else if (gameInfoBean != null && gameInfoBean.getGameDownloadFeeds() != null
                && !gameInfoBean.getGameDownloadFeeds().isEmpty()) {
            feedList.addAll(gameInfoBean.getGameDownloadFeeds());
        }

        if (!TextUtils.isEmpty(roomId)) {
            feedList.add(new ChatGroupBean(roomId, roomName));
        }
        if (!TextUtils.isEmpty(AppPreferences.getTotalRoomId())) {
            ChatGroupBean chatGroupBean = new ChatGroupBean(AppPreferences.getTotalRoomId(), "总群");
            feedList.add(chatGroupBean);
        }
        adapter.setItems(feedList);
    }

    /**
     * Puts only four extras; readIntent falls back to null or false for the extras this method
     * does not set, such as roomId and gameDownloadFeeds.
     */
    public static void start(Activity activity, boolean isConcern, GameDetailInfo.GameInfoBean gameInfoBean, float myScore, int REQUEST_CODE, boolean isExitMod) {
        Intent intent = new Intent(activity, GameDetailDownlaodActivity.class);
        intent.putExtra("isConcern", isConcern);
        intent.putExtra("gameInfoBean", gameInfoBean);
        intent.putExtra("markScore", myScore);
        intent.putExtra("isExitMod", isExitMod);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }


    private void readIntent() {
        this.pkgName = getIntent().getStringExtra("pkgName");
        this.gameId = getIntent().getStringExtra("gameId");
        this.supportBox = getIntent().getBooleanExtra("isSupportBox", false);
        this.roomId = getIntent().getStringExtra("roomId");
        this.roomName = getIntent().getStringExtra("roomName");
        this.gameInfoBean = (GameDetailInfo.GameInfoBean) getIntent().getSerializableExtra("gameInfoBean");
        this.concerned = getIntent().getBooleanExtra("isConcern", false);
        this.downloadFeeds = getIntent().getStringExtra("gameDownloadFeeds");
        // setupRecyclerView checks this parsed result for null before reading its feeds.
        gameDetailInfo = UtilJsonParse.jsonStringToBean(downloadFeeds, GameDetailInfo.class);
    }


    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller's
        // onActivityResult receives the follow flag.
        Intent intent = new Intent();
        intent.putExtra("isConcern", this.concerned);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_detail_download_new);
        // readIntent must run before setupRecyclerView, which reads the fields it fills.
        readIntent();
        setupRecyclerView();
    }
}
