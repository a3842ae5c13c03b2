/*
 * Receives room-creation notifications: start, success with the create-and-join response, and
 * dismissal.
 */
package com.talvetra.vchat.module_room;

import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import kotlin.Metadata;

@Metadata
public interface RoomCreateCallback {
    void onDismissed();

    void onRoomCreated(CreatAndJoinRoomResponse response);

    void onRoomCreateStarted();
}
