/*
 * Forwards room-member queries and the self-relation update to the RoomMemberManager singleton,
 * fetching the instance on every call. Each method first consults PatchProxy and returns its
 * result instead when the call is reported supported. init does nothing.
 */
package com.talvetra.vchat.service;

import android.content.Context;

import com.talvetra.vchat.bb.common.service.RoomMembersHelperService;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public final class RoomMembersServiceImpl implements RoomMembersHelperService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void setSelfRelation(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 62216, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The relation string is forwarded as received, null included. Any validation happens
        // inside RoomMemberManager.
        RoomMemberManager.getInstance().setSelfRelation(str);
    }

    @Override
    public boolean isOwnerId(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 62217, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Ownership is decided entirely by RoomMemberManager.isOwnerId. This wrapper adds no null
        // or empty check on str, so such values reach the manager unchanged.
        return RoomMemberManager.getInstance().isOwnerId(str);
    }

    @Override
    public String getOwnerUserId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62218, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The owner id comes straight from the manager at call time; it is neither cached nor
        // defaulted here.
        return RoomMemberManager.getInstance().getOwnerUserId();
    }

    @Override
    public boolean isSelfOnMic() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62219, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Reflects the manager's member state at the moment of the call; nothing is cached here.
        return RoomMemberManager.getInstance().isSelfOnMic();
    }

    @Override
    public void init(Context context) {
    }
}
