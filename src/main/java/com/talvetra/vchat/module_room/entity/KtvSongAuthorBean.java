/*
 * Serializable singer record whose toString prints cover, name, authorid, songTotal and
 * song_count, unless a Robust patch supplies the text instead.
 */
package com.talvetra.vchat.module_room.entity;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class KtvSongAuthorBean implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String authorid;
    public String cover;
    public String name;
    /**
     * Gson maps the JSON key song_total to this field, while song_count keeps its own field name.
     */
    @SerializedName("song_total")
    public String songTotal;
    public int song_count;

    @Override
    public String toString() {
        // When PatchProxy reports the call as supported, its result is returned as is; otherwise
        // the string is built from the fields, and any null field is printed as null.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47669, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            String string = "KtvSongAuthorBean{cover='" + this.cover + '\'' + ", name='" + this.name + '\'' + ", authorid='" + this.authorid + '\'' + ", songTotal='"  + this.songTotal + '\'' + ", song_count=" + this.song_count + "}";
            return string;
        }
    }
}
