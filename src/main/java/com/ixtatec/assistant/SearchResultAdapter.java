package com.ixtatec.assistant;

import com.melvabex.common.base.bean.Data;
import com.melvabex.search.bean.DynamicData;
import com.melvabex.search.bean.GameData;
import com.melvabex.search.bean.RoomData;
import com.melvabex.search.bean.SearchPageBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The search lists: the results page's sections (games, dynamics, rooms) and the rows of each
 * "more" list (games, novels, dynamics, rooms).
 */
public class SearchResultAdapter extends MultiTypeAdapter {

    public SearchResultAdapter() {
        this(null);
    }

    public SearchResultAdapter(TabSwitchListener tabSwitchListener) {
        register(GameData.class, new GameTotalBinder(tabSwitchListener));
        register(DynamicData.class, new DynamicTotalBinder(tabSwitchListener));
        register(RoomData.class, new RoomTotalBinder(tabSwitchListener));
        register(SearchPageBean.GameInfoBean.class, new GameDetailBinder());
        register(SearchPageBean.DynamicInfoBean.class, new DynamicDetailBinder());
        register(SearchPageBean.RoomInfoBean.class, new RoomDetailBinder());
        register(SearchPageBean.NovelInfoBean.class, new NovelDetailBinder());
    }

    public void setData(List<? extends Data> data) {
        setItems(new ArrayList<Object>(data));
        notifyDataSetChanged();
    }
}
