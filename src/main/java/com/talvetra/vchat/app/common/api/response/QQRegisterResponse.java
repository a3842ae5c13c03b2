/*
 * Holds access_token, session and a LoginProfile as plain public fields.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

/**
 * QQ注册返回数据
 */
public class QQRegisterResponse implements Serializable {
    public String access_token;
    public LoginProfile profile;
    public String session;

}
