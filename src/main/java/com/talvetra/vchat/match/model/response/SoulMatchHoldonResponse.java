/*
 * No fields; SoulMatchView receives the hold-on reply as VchatResponse<Object> instead.
 */
package com.talvetra.vchat.match.model.response;

import java.io.Serializable;

public final class SoulMatchHoldonResponse implements Serializable{

    public SoulMatchHoldonResponse() {
    }

}
