/*
 * View callbacks for room notices: a typed response for fetching the notice and an untyped one for
 * updating it.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.RoomNoticeGetResponse;

public interface RoomNoticeView extends BaseView {

    void showNotice(VchatResponse<RoomNoticeGetResponse> noticeResponse);

    void onNoticeUpdated(VchatResponse<Object> response);
}
