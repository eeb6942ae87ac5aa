/*
 * Lists the user's joined group channels, grouped by type under section headers, and lets the user
 * share the ones they select. onCreate requires a non-zero "dynamic_id" extra, wires the views,
 * then calls loadChannels once. loadChannels fills the shared items list with headers and channel
 * rows and hands it to the adapter. shareSelectedChannels reads the same list back and collects
 * the entity ids of rows whose selected flag is set.
 */
package com.melvabex.chat.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.MessageAdapter;
import com.melvabex.chat.R;
import com.melvabex.chat.bean.ChannelHeader;
import com.melvabex.chat.bean.ChannelItem;
import com.melvabex.common.GlobalApp;
import com.melvabex.common.base.BaseActivity;
import com.melvabex.common.base.CustomToast;
import com.belradex.dao.GroupEntity;
import com.belradex.dao.MessageDao;
import com.belradex.dao.ThreadModel;
import com.belradex.dao.db.GroupDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;

public class ChatChannelListActivity extends BaseActivity implements View.OnClickListener {
    private int dynamicId = 0;
    private TextView backView;
    private TextView titleView;
    private RecyclerView channelList;
    private MessageAdapter adapter;
    private TextView shareView;

    /**
     * Mixed list holding only ChannelHeader and ChannelItem objects, in display order;
     * shareSelectedChannels relies on that to cast every non-header entry to ChannelItem.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Builds game rows and novel rows separately, then appends each non-empty group after its
     * header. For example, three threads where two are type-0 groups the user belongs to and one
     * is not joined give items = [game header, row, row]. With no threads at all it returns early,
     * and the adapter keeps the null list it was created with.
     */
    private void loadChannels() {
        List<ThreadModel> groupIds = MessageDao.loadThreads();
        if (groupIds == null || groupIds.size() == 0) {
            return;
        }

        List<ChannelItem> gameList = new ArrayList<>();
        List<ChannelItem> novelList = new ArrayList<>();
        for (ThreadModel item : groupIds) {
            // Looks up the single group row matching this thread's entity id whose member flag is
            // true; threads for groups the user has not joined come back null and are skipped.
            GroupEntity groupEntity = (GroupEntity) MessageDao.queryUnique(GroupEntity.class,
                    new Property[]{GroupDao.Properties.EntityID, GroupDao.Properties.IsMemeber},
                    item.getEntityID(), Boolean.valueOf(true));
            if (groupEntity == null) {
                continue;
            }

            // Type 0 becomes a game channel and type 1 a novel channel; the group name gets the
            // matching suffix. Any other type is dropped.
            if (groupEntity.getType() == 0) {
                ChannelItem channelItem = new ChannelItem(groupEntity.getIcon(),
                        groupEntity.getName() + "游戏频道", item.getEntityID());

                gameList.add(channelItem);
                continue;
            }

            if (1 == groupEntity.getType()) {
                ChannelItem channelItem = new ChannelItem(groupEntity.getIcon(),
                        groupEntity.getName() + "小说频道", item.getEntityID());

                novelList.add(channelItem);
            }
        }
        if (gameList.size() > 0) {
            items.add(new ChannelHeader("游戏频道"));
            items.addAll(gameList);
        }

        if (novelList.size() > 0) {
            items.add(new ChannelHeader("小说频道"));
            items.addAll(novelList);
        }

        adapter.setItems(items);
    }

    private void shareSelectedChannels() {
        // The empty-list check also covers the case where loadChannels found nothing to show.
        if (items.size() == 0) {
            CustomToast.showText("没有房间信息");
            return;
        }

        List<String> sharedChannelIds = new ArrayList<>();
        // 列出已经选中的频道id
        for (Object object : items) {
            if (object instanceof ChannelHeader) {
                continue;
            }

            ChannelItem channelItem = (ChannelItem) object;
            if (channelItem.selected) {
                sharedChannelIds.add(channelItem.entityId);
            }
        }

        if (sharedChannelIds.size() == 0) {
            CustomToast.showText("没有选中房间,无法分享");
            return;
        }

        // At present the outcome is only a toast showing how many ids were collected.
        CustomToast.showText("size = " + sharedChannelIds.size());
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            finish();
            return;
        } else if (v == shareView) {
            shareSelectedChannels();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_channel_list);
        dynamicId = getIntent().getIntExtra("dynamic_id", 0);
        // A missing extra reads as 0. Returning here keeps the rest of setup from running on a
        // screen that is closing.
        if (dynamicId == 0) {
            finish();
            return;
        }

        backView = (TextView) findViewById(R.id.tv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        channelList = (RecyclerView) findViewById(R.id.rv_channel_list);
        shareView = (TextView) findViewById(R.id.tv_share);

        adapter = new MessageAdapter(null);
        channelList.setLayoutManager(new LinearLayoutManager(GlobalApp.CONTEXT, RecyclerView.VERTICAL, false));
        channelList.setHasFixedSize(true);
        channelList.setItemAnimator(new DefaultItemAnimator());
        channelList.setAdapter(adapter);

        titleView.setText("我的频道");

        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        loadChannels();
    }
}
