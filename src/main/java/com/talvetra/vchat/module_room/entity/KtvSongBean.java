/*
 * Serializable song record whose toString lists every instance field, unless a Robust patch
 * supplies the text instead.
 */
package com.talvetra.vchat.module_room.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

public class KtvSongBean implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String songid;
    public String name;
    public String author;
    public int is_demand;
    public String cover;
    public String title;
    public String media;
    public String origin;

    @Override
    public String toString() {
        // A supported PatchProxy result replaces the built string; otherwise the fields are
        // concatenated below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 47670, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // For example, with songid "7" and no other field set, the text starts
            // KtvSongBean{songid='7', name='null', and later shows is_demand=0.
            String string = "KtvSongBean{songid='" + this.songid + '\'' + ", name='" + this.name + '\'' + ", author='" + this.author + '\'' + ", is_demand=" + this.is_demand + ", cover='" + this.cover + '\'' + ", title='" + this.title + '\'' + ", media='" + this.media + '\'' + ", origin='" + this.origin + '\'' + "}";
            return string;
        }
    }
}
