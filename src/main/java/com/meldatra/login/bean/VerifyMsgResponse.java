/*
 * Response to an SMS code check, with the same uid, ttl, session, verify id, access token and
 * profile fields as a login response. It adds an optional bind_alert.
 */
package com.meldatra.login.bean;

import com.talvetra.vchat.app.common.api.response.LoginProfile;

import java.io.Serializable;

/**
 * <p>
 * Description：短信验证响应实体
 */
public class VerifyMsgResponse implements Serializable {

    public String uid;

    public String ttl;

    public String session;

    public String verifyid;

    public String access_token;

    // user info
    public LoginProfile profile;

    /**
     * Optional notice carrying a toast string; its nested class is Serializable, so the whole
     * response can be serialized.
     */
    public BindAlertInfo bind_alert;

    public static class BindAlertInfo implements Serializable {
        public String toast;
    }

    @Override
    public String toString() {
        return "VerifyMsgResponse{" +
                "uid = '" + uid + '\'' +
                ", ttl =' " + ttl +
                "', session = '" + session +
                "', profile = " + profile +
                ", verifyid = " + verifyid +
                '}';
    }
}
