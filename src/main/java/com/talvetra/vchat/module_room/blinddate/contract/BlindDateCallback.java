/*
 * MVP view contract for a presenter to hand back two network results, each wrapped in
 * VchatResponse: the reply to sending a present and the reply to stopping the room.
 */
package com.talvetra.vchat.module_room.blinddate.contract;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.blinddate.api.response.BlindDatePresentResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

import kotlin.Metadata;

@Metadata
public interface BlindDateCallback extends MvpView {
    void onPresentSent(VchatResponse<BlindDatePresentResponse> response);
    void onRoomStopped(VchatResponse<RoomStopResponse> response);
}
