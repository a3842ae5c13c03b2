/*
 * View contract the presenter drives: one result method per request (list, close, pick), each
 * taking the response wrapper; loading, error, failure and context calls come from BaseView.
 */
package com.talvetra.vchat.module_room.atmosphere.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.AtmosphereListResponse;
import com.talvetra.vchat.module_room.api.response.AtmospherePickResponse;
import com.talvetra.vchat.module_room.api.response.CloseAtmosphereResponse;

public interface AtmosphereView extends BaseView {

    void onListLoaded(VchatResponse<AtmosphereListResponse> listResponse);

    void onCloseResult(VchatResponse<CloseAtmosphereResponse> closeResponse);

    void onPickResult(VchatResponse<AtmospherePickResponse> pickResponse);


}
