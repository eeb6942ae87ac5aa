package com.ixtatec.assistant;

import com.melvabex.common.server.BaseRequest;

/**
 * Body of mucSetMask: hide (1) or show again (0) a member's messages in a channel.
 */
public class MaskRequest extends BaseRequest {
    private String roomId;
    private String targetUid;
    private int mask;

    public MaskRequest(String roomId, String targetUid, int mask) {
        this.roomId = roomId;
        this.targetUid = targetUid;
        this.mask = mask;
    }
}
