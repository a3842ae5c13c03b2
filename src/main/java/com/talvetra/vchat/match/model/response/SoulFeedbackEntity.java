/*
 * One feedback choice: an id and a description mapped from JSON keys, plus a local selection flag
 * that a list can toggle through its setter.
 */
package com.talvetra.vchat.match.model.response;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public final class SoulFeedbackEntity implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Gson reads the JSON key "stuckid" into this field, so renaming the field keeps parsing
     * intact but changing the annotation string does not; "tipmsg" below works the same way.
     */
    @SerializedName("stuckid")
    private String feedbackId;

    @SerializedName("tipmsg")
    private String feedbackDesc;

    private boolean feedItemSelected;

    public final String getFeedbackId() {
        return feedbackId;
    }

    public final void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public final String getFeedbackDesc() {
        return feedbackDesc;
    }

    public final void setFeedbackDesc(String feedbackDesc) {
        this.feedbackDesc = feedbackDesc;
    }

    public final boolean getFeedItemSelected() {
        return feedItemSelected;
    }

    public final void setFeedItemSelected(boolean feedItemSelected) {
        this.feedItemSelected = feedItemSelected;
    }
}
