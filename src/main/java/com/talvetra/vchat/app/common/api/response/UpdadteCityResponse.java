/*
 * Wraps a single LocationEntity and overrides toString to print it, deferring to PatchProxy when
 * changeQuickRedirect supplies a supporting redirect.
 */
package com.talvetra.vchat.app.common.api.response;

import com.talvetra.vchat.bb.common.entity.LocationEntity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class UpdadteCityResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public LocationEntity location;

    @Override
    public String toString() {
        // The fallback relies on LocationEntity's own toString, and a null location prints as
        // null.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15270, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "UpdadteCityResponse{" +
                "location=" + location +
                '}';
    }
}
