/*
 * Defines the MVP view callbacks through which a presenter reports the outcome of mic operations.
 * One callback covers general operations and the others cover banning and unbanning a mic, each
 * receiving the full wrapped server response.
 */
package com.talvetra.vchat.module_room.accompany.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;

import kotlin.Metadata;

@Metadata
public interface MicOperateView extends MvpView {

    void onMicOperateResult(VchatResponse<MicOperateResponse> response);

    void onMicBannedSuccess(VchatResponse<MicBannedResponse> response);

    void onMicUnbannedSuccess(VchatResponse<MicBannedResponse> response);
}
