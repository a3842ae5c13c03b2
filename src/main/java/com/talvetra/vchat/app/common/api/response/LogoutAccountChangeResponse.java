/*
 * Holds an errCode int, which is 0 when unset, and an errMsg string.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

public class LogoutAccountChangeResponse implements Serializable {

    public int errCode;

    public String errMsg;
}
