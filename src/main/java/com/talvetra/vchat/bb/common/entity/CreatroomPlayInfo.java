/*
 * Serializable play item whose favourite state is the string isFavorite, read by favorite() and
 * flipped by toggleFavorite(). Both methods first ask PatchProxy and use its result when
 * isSupported.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class CreatroomPlayInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String name;
    public String cover;
    public String media;
    public String moodid;
    public String albumid;
    public String author;
    public String status;
    public String songid;
    /**
     * Gson fills this from the JSON key is_favorite; only "1" means favourite.
     */
    @SerializedName("is_favorite")
    public String isFavorite;

    public boolean favorite() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16605, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Null, "0" or any other string yields false.
        return "1".equals(isFavorite);
    }

    public void toggleFavorite() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16606, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Anything but "1", null included, becomes "1", so a null field reads as favourite after
        // one toggle.
        if ("1".equals(isFavorite)) {
            isFavorite = "0";
        } else {
            isFavorite = "1";
        }
    }
}
