/*
 * Serializable holder for one string that Gson maps from the JSON key goto into gotoAction, with a
 * plain getter and setter.
 */
package com.talvetra.vchat.api.service;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

@kotlin.Metadata
public final class CustomerLinkResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * goto is a reserved word in Java, so the JSON key needs this annotation to reach a
     * differently named field.
     */
    @SerializedName(value="goto")
    private java.lang.String gotoAction;

    public CustomerLinkResponse() {
        super();
    }

    public final java.lang.String getGotoAction() {
        return gotoAction;
    }

    public final void setGotoAction(java.lang.String gotoAction) {
        this.gotoAction = gotoAction;
    }
}
