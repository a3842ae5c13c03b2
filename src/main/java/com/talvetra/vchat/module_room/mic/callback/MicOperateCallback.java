/*
 * Receives the outcome of microphone operations as view callbacks. Most methods get the server's
 * VchatResponse of a MicOperateResponse, while the kick callback gets only a string and the
 * user-mic callback gets a string alongside the response.
 */
package com.talvetra.vchat.module_room.mic.callback;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;

public interface MicOperateCallback extends BaseView {
    void onMicClosed(VchatResponse<MicOperateResponse> vchatResponse);

    void onMicInviteResult(VchatResponse<MicOperateResponse> vchatResponse);

    void onMicKicked(String str);

    void onMicLocked(VchatResponse<MicOperateResponse> vchatResponse);

    void onMicMuted(VchatResponse<MicOperateResponse> vchatResponse);

    void onMicOpened(VchatResponse<MicOperateResponse> vchatResponse);

    void onMicUnlocked(VchatResponse<MicOperateResponse> vchatResponse);

    void onMicUnmuted(VchatResponse<MicOperateResponse> vchatResponse);

    void onUserMicResult(String str, VchatResponse<MicOperateResponse> vchatResponse);
}
