package com.ixtatec.assistant;

import com.melvabex.common.server.BaseRequest;
import java.util.List;

/**
 * Body that names records by id (e.g. gift codes to delete).
 */
public class IdListRequest extends BaseRequest {

    public IdListRequest(List<Integer> ids) {
        this.ids = ids;
    }

    private List<Integer> ids;

    public List<Integer> getIds() {
        return ids;
    }

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
}
