/*
 * Holds ttl, mobile and an optional bind_alert with a title and description, and its toString
 * defers to PatchProxy before printing.
 */
package com.talvetra.vchat.app.common.api.response;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class SendMsgResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String ttl;
    public String mobile;
    public BindAlertInfo bind_alert;

    public static class BindAlertInfo implements Serializable {
        public String desc;
        public String title;
    }

    @Override
    public String toString() {
        // A redirect that supports this method returns its value first; the fallback string holds
        // only ttl, leaving out mobile and bind_alert.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15205, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "SendMsgResponse{" +
                "ttl='" + ttl + '\'' +
                '}';
    }
}
