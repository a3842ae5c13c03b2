/*
 * View callback that receives the server's reply to a follow toggle as a VchatResponse, on top of
 * the shared BaseView contract.
 */
package com.talvetra.vchat.module_room.introduce.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;

import kotlin.Metadata;

@Metadata
public interface FollowToggleCallback extends BaseView {
    
    void onFollowToggled(VchatResponse<FollowToggleResponse> response);
}
