/*
 * Holds access_token, session, a LoginProfile and a nested qq block of account details, all as
 * public fields with no toString override.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

public class QQLoginResponse implements Serializable {
    public String access_token;
    public LoginProfile profile;
    public QQRegisterInfo qq;
    public String session;

    /**
     * Serializable, so a response with qq set can be Java-serialized.
     */
    public static class QQRegisterInfo implements Serializable {
        public int age;
        public String avatar;
        public String birthday;
        public String city;
        public String name;
        public String qqid;
        public String sex;
    }
}
