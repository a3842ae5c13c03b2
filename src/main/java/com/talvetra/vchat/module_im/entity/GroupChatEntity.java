/*
 * Pairs a group's profile with its member list in one Serializable object. toString prints both
 * parts through their own toString methods.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class GroupChatEntity implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public GroupProfileEnity profile;

    public GroupMemberEntity member;

    @Override
    public String toString() {
        // When PatchProxy reports the call as supported, the patched string is returned in place
        // of the one built below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,false,34857, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "GroupChatEntity{" +
                "profile=" + profile +
                ", member=" + member +
                '}';
    }
}
