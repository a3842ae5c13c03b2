/*
 * Declares the results a BaseView must also accept from HertzIntercomPresenter: one method each
 * for rename, join, command and tuning, each receiving the whole VchatResponse wrapper with that
 * request's response type, and Object for commands.
 */
package com.talvetra.vchat.module_room.intercom.view;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomJoinResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomRenameResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomTuningResponse;

public interface HertzIntercomView extends BaseView {
    void onRenameResult(VchatResponse<HertzIntercomRenameResponse> response);
    void onJoinResult(VchatResponse<HertzIntercomJoinResponse> response);
    void onCommandResult(VchatResponse<Object> response);
    void onTuningResult(VchatResponse<HertzIntercomTuningResponse> response);
}
