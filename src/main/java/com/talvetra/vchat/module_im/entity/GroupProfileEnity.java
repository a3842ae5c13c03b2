/*
 * Serializable record of a group's profile fields, all held as strings. toString prints every
 * field in quotes.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class GroupProfileEnity implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String groupid;
    public String name;
    /**
     * Held as the raw string; no parsing or format check happens here.
     */
    public String create_time;
    public String role;
    public String owner;

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,false,34859, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // A null field prints as the text null inside the quotes.
        return "GroupProfileEnity{" +
                "groupid='" + groupid + '\'' +
                ", name='" + name + '\'' +
                ", create_time='" + create_time + '\'' +
                ", role='" + role + '\'' +
                ", owner='" + owner + '\'' +
                '}';
    }
}
