/*
 * Room tag record whose equality depends only on tagid, name and shadow; selected, mode, type,
 * stage, micFreeDisable and colours play no part in it.
 */
package com.talvetra.vchat.module_room.entity;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.module_room.api.response.CustomTagColour;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

/**
 * 房间tag
 */
public class RoomTagBean implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String tagid;
    public String name;
    public String shadow;
    public int selected = -1;
    public String mode;
    public String type;
    public int stage;
    /**
     * Gson reads this value from the JSON key mic_free_disable.
     */
    @SerializedName("mic_free_disable")
    public int micFreeDisable;
    public List<CustomTagColour> colours;

    @Override
    public boolean equals(Object o) {
        // A supported Robust patch result replaces the whole comparison below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 47787, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (!(o instanceof RoomTagBean)) {
            return false;
        } else {
            RoomTagBean bean = (RoomTagBean) o;
            // Each of the three fields is compared null-aware: both null counts as equal, only one
            // null fails, and otherwise String.equals decides. For example, tagid "a" on both,
            // name null on both and shadow "x" against "y" returns false only at the shadow step.
            if (this.tagid != null || bean.tagid == null) {
                String tagid = this.tagid;
                if (tagid != null && !tagid.equals(bean.tagid)) {
                    return false;
                }
            } else {
                return false;
            }

            if (this.name != null || bean.name == null) {
                String name = this.name;
                if (name != null && !name.equals(bean.name)) {
                    return false;
                }
            } else {
                return false;
            }

            if (this.shadow != null || bean.shadow == null) {
                String shadow = this.shadow;
                if (shadow != null && !shadow.equals(bean.shadow)) {
                    return false;
                }
            } else {
                return false;
            }

            // Reached only when all three fields matched.
            return true;
        }
    }
}
