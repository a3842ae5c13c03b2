/*
 * Holds access_token, session, uid, ttl, verifyid and a LoginProfile as public fields; toString
 * lists all of them except access_token.
 */
package com.talvetra.vchat.app.common.api.response;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class VerifyMsgResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String access_token;
    public LoginProfile profile;

    public String session;
    public String uid;
    public String ttl;

    @Override
    public String toString() {
        // A supporting redirect in changeQuickRedirect short-circuits the method; otherwise the
        // fields are joined, and null ones print as null.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15291, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "VerifyMsgResponse{" +
                "uid = '" + uid + '\'' +
                ", ttl =' " + ttl + '\'' +
                ", session = '" + session + '\'' +
                ", profile = " + profile +
                ", verifyid = " + verifyid +
                '}';
    }

    /**
     * Declared after toString but still an ordinary instance field, so toString reads it like the
     * others.
     */
    public String verifyid;


}
