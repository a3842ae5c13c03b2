/*
 * Declares microphone-control callbacks for a room view: the response to banning a mic and the
 * response to another mic operation, each wrapped in a VchatResponse.
 */
package com.talvetra.vchat.module_room.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;

import kotlin.Metadata;

@Metadata
public interface MicControlView extends BaseView {
    void onMicBanned(VchatResponse<MicBannedResponse> response);

    void onMicOperated(VchatResponse<MicOperateResponse> response);
}
