/*
 * Serializable holder for a group's member count and the member profile list, with a toString that
 * prints both.
 */
package com.talvetra.vchat.module_im.entity;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class GroupMemberEntity implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The count is kept as a String, and nothing here keeps it equal to lists.size().
     */
    public String count;
    public List<BaseProfileNoCompanionResponse.Profile> lists;

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,false,34858, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return "GroupMemberEntity{" +
                "count='" + count + '\'' +
                ", lists=" + lists +
                '}';
    }
}
