package com.melvabex.chat.bean;

import com.melvabex.common.base.bean.Data;
import com.belradex.im.bean.GroupRoomInfo;
import java.util.List;

/**
 * The game and novel channels of the user (mucGetUserRooms / mucUploadGamePkg).
 */
public class GroupRoomInfosResponse extends Data {
    private List<GroupRoomInfo> userRoomInfo;
    private List<GroupRoomInfo> userNovelRoomInfo;

    public List<GroupRoomInfo> getUserRoomInfo() {
        return userRoomInfo;
    }
    public List<GroupRoomInfo> getUserNovelRoomInfo() {
        return userNovelRoomInfo;
    }
}
