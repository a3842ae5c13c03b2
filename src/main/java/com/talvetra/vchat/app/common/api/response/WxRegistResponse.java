/*
 * Holds access_token, session and a LoginProfile as plain public fields, nothing more.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

/**
 * Wx注册返回数据
 */
public class WxRegistResponse implements Serializable {
    public String access_token;
    public LoginProfile profile;

    public String session;
}
