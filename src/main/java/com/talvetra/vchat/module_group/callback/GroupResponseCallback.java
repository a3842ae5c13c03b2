package com.talvetra.vchat.module_group.callback;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.group.api.response.ChatGroupProfileResponse;
import com.talvetra.vchat.module_group.api.response.ChatGroupMemberResponse;
import com.talvetra.vchat.module_group.api.response.ChatGroupQuitResponse;
import com.talvetra.vchat.module_group.api.response.ChatGroupSettingResponse;

import java.util.List;

/**
 * The view of GroupPresenter: the results of its group requests, on the main thread; a null
 * response means the request failed.
 */
public interface GroupResponseCallback {

    void onGroupProfileLoaded(VchatResponse<ChatGroupProfileResponse> response);

    void onGroupMembersLoaded(VchatResponse<List<ChatGroupMemberResponse>> response);

    void onGroupQuit(VchatResponse<ChatGroupQuitResponse> response);

    /**
     * The invite result is a flag, not a response, and userIds names the users the invite was for.
     */
    void onMembersInvited(boolean ok, List<String> userIds);

    void onGroupProfileUpdated(VchatResponse<ChatGroupProfileResponse> response);

    /**
     * These two pass the value they were called with (mute or groupName) along with the response;
     * a null response still means failure.
     */
    void onGroupSettingUpdated(int mute, VchatResponse<ChatGroupSettingResponse> response);

    void onGroupSettingUpdatedByKey(String groupName, VchatResponse<ChatGroupSettingResponse> response);
}
