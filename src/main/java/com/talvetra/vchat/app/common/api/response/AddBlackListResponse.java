/*
 * Holds a single relation string, null until a value is assigned.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;

public class AddBlackListResponse implements Serializable {
    public String relation;
}
