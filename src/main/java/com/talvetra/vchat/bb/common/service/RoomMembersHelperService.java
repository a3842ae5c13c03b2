/*
 * Membership queries: the owner's id, an owner check for a given id, self on mic, and self's
 * relation.
 */
package com.talvetra.vchat.bb.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter service, implemented by RoomMembersServiceImpl.
 */
public interface RoomMembersHelperService extends IProvider {

    void setSelfRelation(String relation);

    boolean isOwnerId(String userId);

    String getOwnerUserId();

    boolean isSelfOnMic();
}
