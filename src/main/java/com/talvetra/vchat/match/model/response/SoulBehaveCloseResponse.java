/*
 * Serializable wrapper around the list of feedback choices; with no setter, outside code can only
 * read the list, which stays null unless a reflective deserializer fills it.
 */
package com.talvetra.vchat.match.model.response;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public final class SoulBehaveCloseResponse implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;

    private List<SoulFeedbackEntity> feedback;

    public final List<SoulFeedbackEntity> getFeedback() {
        return feedback;
    }
}
