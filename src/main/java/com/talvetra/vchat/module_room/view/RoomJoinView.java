package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

/**
 * Callbacks for joining a room and for its loading state.
 */
public interface RoomJoinView extends BaseView {

    void onRoomJoined(VchatResponse<CreatAndJoinRoomResponse> createAndJoinRoomResponseVchatResponse);

    void showJoinLoading();

    void hideJoinLoading();
}
