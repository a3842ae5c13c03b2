/*
 * Callback contract for receivers of group session updates: a changed group, a changed room settle
 * session, and a replaced list of users.
 */
package com.talvetra.vchat.module_im;

import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_im.entity.RoomSettleSessionChangeInfo;
import com.talvetra.vchat.module_im.entity.VchatUser;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface GroupSessionListener {
    void onGroupChanged(VchatGroup group);

    void onSettleSessionChanged(RoomSettleSessionChangeInfo info);

    void onUsersChanged(List<VchatUser> list);
}
