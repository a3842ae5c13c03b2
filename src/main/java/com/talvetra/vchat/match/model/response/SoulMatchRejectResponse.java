/*
 * No fields; onSoulMatchReject takes VchatResponse<Object>, not this type.
 */
package com.talvetra.vchat.match.model.response;

import java.io.Serializable;

public final class SoulMatchRejectResponse implements Serializable{

    public SoulMatchRejectResponse() {
    }
}
