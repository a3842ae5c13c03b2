/*
 * View contract for valentine-related results: a generic response with a message, a bare response,
 * and a ValentineInfoResponse with a message.
 */
package com.talvetra.vchat.module_im.presenter;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_im.api.response.ValentineInfoResponse;

import kotlin.Metadata;

@Metadata
public interface ValentineView extends MvpView {
    void showResult(VchatResponse<Object> vchatResponse, String message);

    void showResponse(VchatResponse<Object> vchatResponse);

    void showValentineInfo(ValentineInfoResponse valentineInfoResponse, String message);
}
