/*
 * Response body for registration or login, holding the uid, ttl, session, verify id, tokens and
 * the user's profile. It also holds the WeChat or QQ account details, each in a nested class. The
 * nested classes implement Serializable too, because Java serialization of this object also writes
 * the weixin and qq fields.
 */
package com.meldatra.login.bean;

import com.google.gson.annotations.Expose;
import com.talvetra.vchat.app.common.api.response.LoginProfile;

import java.io.Serializable;

/**
 * <p>
 * Description：注册|登录响应
 */
public class LoginResponse implements Serializable {

    public String uid;

    public String ttl;

    public String session;

    public String verifyid;

    public String access_token;

    public String token;

    // user info
    public LoginProfile profile;

    @Expose(serialize = false, deserialize = true)
    public WxRegisterInfo weixin;

    @Expose(serialize = false, deserialize = true)
    public QQRegisterInfo qq;

    /**
     * WeChat account details returned for registration: sex, id, avatar, name and city, all kept
     * as strings.
     */
    public static class WxRegisterInfo implements Serializable {
        public String sex;
        public String wxid;
        public String avatar;
        public String name;
        public String city;

        @Override
        public String toString() {
            return "WxRegisterInfo{" +
                    "sex='" + sex + '\'' +
                    ", wxid='" + wxid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", name='" + name + '\'' +
                    ", city='" + city + '\'' +
                    '}';
        }
    }

    /**
     * QQ account details returned for registration; age is an int and defaults to 0 when absent.
     */
    public static class QQRegisterInfo implements Serializable {
        public String name;
        public String sex;
        public String city;
        public String birthday;
        public int age;
        public String avatar;
        public String qqid;

    }


    @Override
    public String toString() {
        // Prints only the identity and session fields plus profile, under the label
        // VerifyMsgResponse; the tokens and the WeChat and QQ details are left out.
        return "VerifyMsgResponse{" +
                "uid = '" + uid + '\'' +
                ", ttl =' " + ttl +
                "', session = '" + session +
                "', profile = " + profile +
                ", verifyid = " + verifyid +
                '}';
    }
}
