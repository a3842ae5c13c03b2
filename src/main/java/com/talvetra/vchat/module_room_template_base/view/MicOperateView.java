/*
 * MVP view contract that receives the results of MicApi's calls, one callback for each response
 * type.
 */
package com.talvetra.vchat.module_room_template_base.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;

import kotlin.Metadata;

@Metadata
public interface MicOperateView extends MvpView {
    /**
     * Takes the whole VchatResponse, so the implementer reads success or failure from it.
     */
    void onMicOperated(VchatResponse<MicOperateResponse> response);

    /**
     * Banned and unbanned results share MicBannedResponse and are told apart only by which
     * callback runs.
     */
    void onMicBanned(VchatResponse<MicBannedResponse> response);

    void onMicUnbanned(VchatResponse<MicBannedResponse> response);
}
