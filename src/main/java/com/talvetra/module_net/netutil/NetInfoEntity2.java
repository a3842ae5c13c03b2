/*
 * Mutable holder that pairs a request address with its request and response JSON text. All three
 * fields start as null and change only through the setters.
 */
package com.talvetra.module_net.netutil;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class NetInfoEntity2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String addressHostPath;
    private String requestJsonInfo;
    private String responseJsonInfo;

    public final String getAddressHostPath() {
        return this.addressHostPath;
    }

    public final void setAddressHostPath(String addressHostPath) {
        this.addressHostPath = addressHostPath;
    }

    public final String getRequestJsonInfo() {
        return this.requestJsonInfo;
    }

    public final void setRequestJsonInfo(String requestJsonInfo) {
        this.requestJsonInfo = requestJsonInfo;
    }

    public final String getResponseJsonInfo() {
        return this.responseJsonInfo;
    }

    public final void setResponseJsonInfo(String responseJsonInfo) {
        this.responseJsonInfo = responseJsonInfo;
    }

    @Override
    public String toString() {
        // Unless a patch supplies the text, this builds it from the three fields, and unset fields
        // print as "null". For example: NetInfoEntity(addressHostPath=a/b, requestJsonInfo=null,
        // responseJsonInfo=null). The label is NetInfoEntity, not the class name.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7885, new Class[0], String.class);
        boolean supported = proxy.isSupported;
        Object proxyResult = proxy.result;
        if (supported) {
            return (String) proxyResult;
        } else {
            String text = "NetInfoEntity(addressHostPath=" + this.addressHostPath + ", requestJsonInfo=" + this.requestJsonInfo + ", responseJsonInfo=" + this.responseJsonInfo + ')';
            return text;
        }
    }
}
