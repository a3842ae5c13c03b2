/*
 * Immutable event holding a list of VchatUser entries, exposed through getUsers.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import kotlin.Metadata;

@Metadata
public final class UserListEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final List<VchatUser> users;

    public UserListEvent(List<? extends VchatUser> users) {
        // The unchecked cast stores a List of any VchatUser subtype as List<VchatUser>; the same
        // list object is kept, not copied.
        this.users = (List<VchatUser> ) users;
    }

    public final List<VchatUser> getUsers() {
        return users;
    }

}
