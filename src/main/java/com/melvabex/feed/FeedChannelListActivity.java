/*
 * Lets the user pick one of their channels and returns it to the calling activity. Callers open it
 * through start, which uses startActivityForResult. onCreate wires a FeedTypeAdapter and calls
 * loadChannels, which fetches the user's group rooms and passes a successful payload to
 * showChannels; that method builds a mixed list of section headers and channel rows. Tapping a
 * channel row puts it in the result intent under "info" with RESULT_OK and closes the screen.
 */
package com.melvabex.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.CardActionListener;
import com.ixtatec.assistant.FeedTypeAdapter;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.BaseResult;
import com.melvabex.common.base.CustomToast;
import com.melvabex.common.card.m.Card;
import com.melvabex.common.server.BaseResultObserver;
import com.melvabex.feed.bean.ChannelType;
import com.melvabex.feed.bean.FeedChannelInfo;
import com.melvabex.chat.bean.GroupRoomInfosResponse;
import com.belradex.im.bean.GroupRoomInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedChannelListActivity extends BaseActivity implements View.OnClickListener, CardActionListener {

    private TextView backButton;
    private TextView titleView;
    private RecyclerView channelList;
    private FeedTypeAdapter channelAdapter;

    private void loadChannels() {
        showLoading();
        // The loading state shown above is dismissed for every result that reaches onResult,
        // before the result is checked.
        FeedStateManager.getInstance().getStore().getUserGroupRooms()
                .subscribe(new BaseResultObserver<GroupRoomInfosResponse>() {
                    @Override
                    public void onResult(BaseResult<GroupRoomInfosResponse> result) {
                        dismissLoading();
                        // A null result shows a fixed data-error toast and a non-zero rc shows the
                        // server's message. Only an rc of 0 reaches showChannels.
                        if (result == null) {
                            CustomToast.showText((CharSequence) "数据错误");
                        } else if (result.getRc() != 0) {
                            CustomToast.showText((CharSequence) result.getMsg());
                        } else {
                            showChannels(result.getData());
                        }
                    }
                });
    }

    /**
     * The requestCode comes back in the caller's onActivityResult, where the chosen channel
     * arrives under the "info" extra.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FeedChannelListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A raw List is used because it mixes ChannelType headers with FeedChannelInfo rows. An empty
     * section gets no header, and the game section always precedes the novel one. A null response
     * leaves the adapter untouched.
     */
    private void showChannels(GroupRoomInfosResponse groupRoomInfosResponse) {
        if (groupRoomInfosResponse != null) {
            List list = new ArrayList<>();
            if (groupRoomInfosResponse.getUserRoomInfo() != null && groupRoomInfosResponse.getUserRoomInfo().size() > 0) {
                list.add(new ChannelType("游戏频道"));
                for (GroupRoomInfo info : groupRoomInfosResponse.getUserRoomInfo()) {
                    // Rows from getUserRoomInfo are built with 1 as the first argument, and those
                    // from getUserNovelRoomInfo below with 2. The remaining fields are copied
                    // straight from the GroupRoomInfo.
                    FeedChannelInfo channelInfo = new FeedChannelInfo(
                            1,
                            info.getRoomId(),
                            info.getRoomTitle(),
                            info.getUserCount(),
                            info.getRoomIcon(),
                            info.getPkgName());
                    list.add(channelInfo);
                }
            }

            if (groupRoomInfosResponse.getUserNovelRoomInfo() != null && groupRoomInfosResponse.getUserNovelRoomInfo().size() > 0) {
                list.add(new ChannelType("小说频道"));
                for (GroupRoomInfo info : groupRoomInfosResponse.getUserNovelRoomInfo()) {
                    FeedChannelInfo channelInfo = new FeedChannelInfo(
                            2,
                            info.getRoomId(),
                            info.getRoomTitle(),
                            info.getUserCount(),
                            info.getRoomIcon(),
                            info.getPkgName());
                    list.add(channelInfo);
                }
            }

            // If both sections are empty, the adapter is still given an empty list.
            channelAdapter.setData(list);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_activity_channel_list);
        backButton = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        channelList = (RecyclerView) findViewById(R.id.rv_channel_list);
        channelAdapter = new FeedTypeAdapter(this);
        channelList.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT, LinearLayoutManager.VERTICAL, false));
        channelList.setHasFixedSize(true);
        channelList.setItemAnimator(new DefaultItemAnimator());
        channelList.setAdapter(channelAdapter);
        titleView.setText("收藏的频道");
        backButton.setOnClickListener(this);
        // loadChannels runs last, so the adapter it fills is already attached to the RecyclerView.
        loadChannels();
    }

    /**
     * This method and showClose below both answer false to the CardActionListener queries.
     * onItemDelete and onItemMoreActionClick do nothing on this screen.
     */
    @Override
    public boolean onTouchAdView(float x, float y) {
        return false;
    }

    @Override
    public void onItemDelete(Card card) {

    }

    @Override
    public boolean showClose() {
        return false;
    }

    @Override
    public void onItemClick(Card card) {
        // Only FeedChannelInfo cards produce a result. Any other card is ignored and the screen
        // stays open.
        if (card instanceof FeedChannelInfo) {
            Intent intent = new Intent();
            intent.putExtra("info", (FeedChannelInfo) card);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemMoreActionClick(Card card, View view) {

    }
}
