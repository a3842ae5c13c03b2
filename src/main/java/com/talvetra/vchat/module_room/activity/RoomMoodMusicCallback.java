/*
 * Declares the callbacks a picker uses to report a chosen mood or music entity, its own dismissal,
 * and item selection, removal or updates passed as plain Objects.
 */
package com.talvetra.vchat.module_room.activity;

import com.talvetra.vchat.roomlink.room.entity.CreatRoomMoodInfo;
import com.talvetra.vchat.roomlink.room.entity.CreatRoomMusicInfo;

/**
 * 创建房间的回调
 */
public interface RoomMoodMusicCallback {

    void onMoodSelected(CreatRoomMoodInfo creatRoomMoodInfo);

    void onMusicSelected(CreatRoomMusicInfo creatRoomMusicInfo);

    void onDismiss();

    void onItemSelected(Object o);

    void onItemRemoved(Object o);

    void onItemUpdated(Object o);
}
