/*
 * Serializable carrier for one public city string, with a toString that renders it as
 * LocationEntity{city='...'}.
 */
package com.talvetra.vchat.bb.common.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class LocationEntity implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String city;

    @Override
    public String toString() {
        // When a Robust patch is installed for toString, PatchProxy reports isSupported and the
        // patch's string is returned instead of the built one.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16698, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("LocationEntity{city='");
        sb.append(this.city);
        // A null city is appended as the text null, giving LocationEntity{city='null'}.
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
