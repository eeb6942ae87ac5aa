package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import java.util.List;

/**
 * Newest posts of a channel (getRoomXSDynamic).
 */
public class DynamicSummaryResponse extends Data {
    private List<DynamicSummaryInfo> dynamicList;

    public List<DynamicSummaryInfo> getDynamicList() {
        return dynamicList;
    }
}
