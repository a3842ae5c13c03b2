package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomOverResponse;

/**
 * Receives the room-over result.
 */
public interface RoomOverView extends BaseView {

    void onRoomOver(VchatResponse<RoomOverResponse> roomOverResponseVchatResponse);

    /** The request shown by showLoading has ended; views that show no loading state leave it. */
    default void hideLoading() {
    }
}
