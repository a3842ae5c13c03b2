/*
 * Callbacks a room interaction screen implements to receive results, warnings, notices, hints and
 * request start and finish events. Responses arrive as untyped VchatResponse<Object>; showResult
 * also carries a type string.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

public interface RoomInteractionView extends BaseView {

    void showResult(VchatResponse<Object> response, String type);

    void showPickedTopic(String name, String topicId);

    void showWarning(String warningText);

    void onRequestStart();

    void showNotice(String msgText);

    void showHint(String msgText);

    void showResponse(VchatResponse<Object> response);

    void onFinish();

    /** The room's link information changed (ping count 4). */
    void onRoomLinkInfoChanged();
}
