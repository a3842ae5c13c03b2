/*
 * Holds one network exchange as three strings, the request address, the request JSON and the
 * response JSON, and exposes them through getters and a toString() for printing.
 */
package com.talvetra.vchat.netinfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

/**
 * @Description: 网络请求封装类
 */
@Metadata
public final class NetInfoRecord {
    public static ChangeQuickRedirect changeQuickRedirect;
    // 请求地址
    private String addressHostPath;
    // 请求参数
    private String requestJsonInfo;
    // 返回参数
    private String responseJsonInfo;

    public final String getAddressHostPath() {
        return this.addressHostPath;
    }

    public final String getRequestJsonInfo() {
        return this.requestJsonInfo;
    }

    public final String getResponseJsonInfo() {
        return this.responseJsonInfo;
    }

    @Override
    public String toString() {
        PatchProxyResult proxyResult = PatchProxy.proxy( new Object[0], this, changeQuickRedirect, false,  58987, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            // The printed label reads NetInfoEntity, not the class name, so log searches must use
            // that prefix; null fields print as the text "null" through string concatenation.
            return "NetInfoEntity(addressHostPath=" + this.addressHostPath + ", requestJsonInfo=" + this.requestJsonInfo + ", responseJsonInfo=" + this.responseJsonInfo + ")";
        }
    }
}
