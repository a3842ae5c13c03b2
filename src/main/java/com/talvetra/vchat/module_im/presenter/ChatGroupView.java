package com.talvetra.vchat.module_im.presenter;

import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_im.api.response.GroupMiniCardResponse;

import java.util.List;

/**
 * Receives what ImMessagePresenter loads for a group chat: the members (with their room state)
 * and a member's mini card.
 */
public interface ChatGroupView extends MvpView {

    /**
     * ImMessagePresenter calls this first, then showGroupListTip, with the same list, which is
     * never null.
     */
    void getGroupRoomState(List<GroupProfileMemberInfo> groupMemberList);

    void showGroupListTip(List<GroupProfileMemberInfo> groupMemberList);

    /**
     * Only called with a successful response whose data is present.
     */
    void getGroupMiniCard(GroupMiniCardResponse groupMiniCardResponse);
}
