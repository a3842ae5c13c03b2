/*
 * No fields; a feedback submission reports its result only through the envelope.
 */
package com.talvetra.vchat.match.model.response;

import java.io.Serializable;

public final class SoulMatchFeedbackResponse implements Serializable{

    public SoulMatchFeedbackResponse() {
    }
}
