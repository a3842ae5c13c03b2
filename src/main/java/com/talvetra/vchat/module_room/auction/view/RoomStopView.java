/*
 * Callback pair for the outcome of a room stop request; success and failure both receive the same
 * response wrapper type.
 */
package com.talvetra.vchat.module_room.auction.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.roomlink.room.api.response.RoomStopResponse;

public interface RoomStopView extends MvpView {

    void onRoomStopSuccess(VchatResponse<RoomStopResponse> response);

    void onRoomStopFailure(VchatResponse<RoomStopResponse> response);

}
