/*
 * Extends ResourceBean with an icon and a goto action, both exposed only through getters and
 * setters.
 */
package com.talvetra.vchat.module_room.entity;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.ResourceBean;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class RoomActivityBean extends ResourceBean implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Gson fills gotoAction from the JSON key goto, and getGoto and setGoto keep that short name
     * in the Java API.
     */
    @SerializedName("goto")
    private String gotoAction;
    private String icon;

    public final String getGoto() {
        return this.gotoAction;
    }

    public final void setGoto(String gotoAction) {
        this.gotoAction = gotoAction;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }
}
