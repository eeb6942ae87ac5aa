/*
 * Wraps a list of dynamic info entries as one sortable element with the fixed sort position 50;
 * the list is held by reference.
 */
package com.melvabex.game.bean;

import com.ixtatec.assistant.SortPositionProvider;

import java.util.List;

public class SortableDynamicInfoList
        implements SortPositionProvider {
    public List<GameDetailInfo.DynamicInfoWrapperBean> items;

    public SortableDynamicInfoList(List<GameDetailInfo.DynamicInfoWrapperBean> items) {
        this.items = items;
    }

    @Override
    public int getSoretPosition() {
        return 50;
    }
}
