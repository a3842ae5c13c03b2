/*
 * Empty serializable body for a join reply; it carries no data.
 */
package com.talvetra.vchat.match.model.response;

import java.io.Serializable;

public final class SoulMatchJoinResponse implements Serializable{

    public SoulMatchJoinResponse() {
    }
}
