/*
 * Declares one callback that delivers the wrapped result of syncing room messages to a view.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomMsgSyncResponse;

public interface RoomMsgSyncView extends BaseView {

    void onMsgSynced(VchatResponse<RoomMsgSyncResponse> roomMsgSyncResponseVchatResponse);
}
