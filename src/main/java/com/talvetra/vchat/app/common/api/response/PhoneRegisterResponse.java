/*
 * Holds access_token, profile and session as public fields, and overrides toString to print only
 * session and profile.
 */
package com.talvetra.vchat.app.common.api.response;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * 手机号注册返回数据
 */
public class PhoneRegisterResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String access_token;
    public LoginProfile profile;

    public String session;

    @Override
    public String toString() {
        // When changeQuickRedirect holds a redirect that supports this method, PatchProxy's result
        // is returned; otherwise the string below is built, without access_token.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15134, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "PhoneRegisterResponse{session='" + session + '\'' + ", profile=" + profile + '}';
    }
}
