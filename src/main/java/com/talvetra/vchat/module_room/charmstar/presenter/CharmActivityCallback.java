/*
 * Callback for charm activity loading: one method receives the full network reply in
 * VchatResponse, the other only the CharmActivityData.
 */
package com.talvetra.vchat.module_room.charmstar.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.CharmActivityData;
import com.talvetra.vchat.module_room.api.response.CharmActivityResponse;

import kotlin.Metadata;

@Metadata
public interface CharmActivityCallback extends BaseView {
    void onCharmActivityLoaded(VchatResponse<CharmActivityResponse> response);
    void onCharmActivityDataLoaded(CharmActivityData data);
}
