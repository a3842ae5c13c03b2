package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by RoomMembersServiceImpl.
 */
public interface RoomMembersHelperService extends IProvider {

    void refreshRoomMembers(String str);

    /**
     * Obtained through ARouter; one cached instance serves all callers.
     */
    boolean isRoomMember(String str);

    String getCurrentRoomId();

    boolean isMemberListVisible();
}
