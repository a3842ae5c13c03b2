/*
 * BaseEvent holding a server response to a room create-and-join request, exposed read-only through
 * getResponse.
 */
package com.talvetra.vchat.module_room.eventcenter.event;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.meituan.robust.ChangeQuickRedirect;

public final class CreateAndJoinRoomEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Generic VchatResponse wrapping a CreatAndJoinRoomResponse; not final, unlike the payload
     * fields of most events here.
     */
    private VchatResponse<CreatAndJoinRoomResponse> response;

    public final VchatResponse<CreatAndJoinRoomResponse> getResponse() {
        return response;
    }

}
