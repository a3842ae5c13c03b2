/*
 * Holds a token string and a useid string, both null until set.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

public class AccountTokenResponse implements Serializable {
    public String token;
    public String useid;
}
