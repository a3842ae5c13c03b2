/*
 * Wraps a favorite status string and turns it into a boolean.
 */
package com.talvetra.vchat.module_room.api.response;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class FavoriteResultResponse implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;

    public String status;


    /**
     * Returns true only when status is exactly "1"; null, "0" or any other value gives false.
     */
    public boolean isFavorite() {
        // When PatchProxy reports the call as supported, its result is returned instead of the
        // check below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45036, new Class[0], boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        return "1".equals(status);
    }
}
