/*
 * Saves the user's group rooms from a server response into the local database, then creates a chat
 * thread for each saved room. The single shared instance is an RxJava Consumer. accept casts each
 * emitted item and passes it to handleResult. handleResult resets stored groups, upserts novel
 * rooms as type 1 and then ordinary rooms as type 0, and hands the collected IDs to the thread
 * loader.
 */
package com.ixtatec.assistant;

import android.annotation.SuppressLint;

import com.melvabex.chat.bean.GroupRoomInfosResponse;
import com.melvabex.common.base.BaseResult;
import com.belradex.dao.GroupEntity;
import com.belradex.dao.MessageDao;
import com.belradex.dao.db.GroupDao;
import com.belradex.im.bean.GroupRoomInfo;
import com.belradex.im.manager.ComponentHub;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
public class GroupRoomSaver implements Consumer {
    public static final GroupRoomSaver INSTANCE = new GroupRoomSaver();
    private GroupRoomSaver () {}

    /**
     * Upserts each room by its ID, marks it joined, and appends its ID to roomIds; a null list is
     * skipped.
     */
    private void saveRooms(List<GroupRoomInfo> list, List<String> roomIds, int novel) {
        if (list == null) {
            return;
        }
        for (GroupRoomInfo info : list) {
            GroupEntity groupEntity = (GroupEntity) MessageDao.fetchEntity(GroupEntity.class,
                    GroupDao.Properties.EntityID, info.getRoomId());

            if (groupEntity == null) {
                groupEntity = new GroupEntity();
            }
            groupEntity.setEntityID(info.getRoomId());
            groupEntity.setName(info.getRoomTitle());
            groupEntity.setIcon(info.getRoomIcon());
            groupEntity.setUserCount(info.getUserCount());
            groupEntity.setCreateTime(groupEntity.getCreateTime());
            groupEntity.setJoined(true);
            groupEntity.setRoomType(novel);

            MessageDao.insertOrUpdate(groupEntity);
            roomIds.add(groupEntity.getEntityID());
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void accept(Object o) throws Exception {
        // Unchecked cast; an emission of any other type fails here with ClassCastException.
        handleResult((BaseResult<GroupRoomInfosResponse>) o);
    }

    @SuppressLint("CheckResult")
    public void handleResult(BaseResult<GroupRoomInfosResponse> result) {
        // Only the ordinary room list is required; the novel list may be null, since saveRooms
        // skips it.
        if (result == null || result.getData() == null || result.getData().getUserRoomInfo() == null) {
            return;
        }

        MessageDao.resetGroups();


        ArrayList<String> roomIds = new ArrayList<>();
        // Novel rooms are saved first, so a room present in both lists ends with type 0 and its ID
        // is added twice.
        saveRooms(result.getData().getUserNovelRoomInfo(), roomIds, 1);
        saveRooms(result.getData().getUserRoomInfo(), roomIds, 0);

        ComponentHub.getInstance().threadLoader.createThreads(roomIds).subscribe();
    }
}
