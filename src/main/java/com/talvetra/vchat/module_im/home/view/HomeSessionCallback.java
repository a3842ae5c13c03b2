package com.talvetra.vchat.module_im.home.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_im.api.response.ToggleTopSessionResponse;
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo;
import com.talvetra.vchat.module_im.entity.VchatExtSession;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.home.presenter.SessionListManager;
import com.talvetra.vchat.module_im.moudle.MsgTopBannerResponse;

import java.util.HashSet;
import java.util.List;

/**
 * The view that SessionListManager fills: the session list, its items, the top sessions and
 * banners, and the results of its requests.
 */
public interface HomeSessionCallback {

    void showSessionList(SessionListManager.SessionLoadResult result);

    void showSessions(List<VchatSession> sessions);

    void showSessionItems(List<SessionListManager.SessionUserPair> items);

    void showExtSessions(List<VchatExtSession> sessions);

    void removeSession(VchatSession session);

    /**
     * The ids come as a HashSet, so each appears once and no order can be relied on.
     */
    void updateSessionIds(HashSet<String> ids);

    void onRoomSettleChanged(VchatSession session, RoomSettleSessionChangeInfo info);

    /**
     * The session comes with the response so the result can be applied to the row that asked.
     */
    void onToggleTopResult(VchatSession session, VchatResponse<ToggleTopSessionResponse> result);

    /**
     * Both banner responses arrive in one call, so both can be shown together.
     */
    void showTopBanners(VchatResponse<MsgTopBannerResponse> first, VchatResponse<MsgTopBannerResponse> second);

    void onTopBannerUpdated(VchatResponse<MsgTopBannerResponse> result);

    void onTopBannerRefreshed(VchatResponse<MsgTopBannerResponse> result);

    void onLoadFinished(boolean refresh, VchatResponse<Object> result);
}
