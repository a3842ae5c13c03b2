/*
 * Serializable room topic made of an id, a colour, a name and an is_pick int, with a toString that
 * prints all four fields.
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * Desc:话题
 */
public class RoomTopicInfo implements Serializable {
//----热更新开始----
    public static ChangeQuickRedirect changeQuickRedirect;
//----热更新结束----


    public String themeid;

    public String colour;

    public String name;

    public int is_pick;
    /**
     * Returns a Robust hot patch's string when one covers this method. Otherwise it builds text of
     * the form RoomTopicInfo{themeid='a', colour='b', name='c', is_pick=1}, and null fields print
     * as null.
     */
    @Override
    public String toString() {
    //----热更新开始----
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60706, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
    //----热更新结束----
        return "RoomTopicInfo{" +
                "themeid='" + themeid + '\'' +
                ", colour='" + colour + '\'' +
                ", name='" + name + '\'' +
                ", is_pick=" + is_pick +
                '}';
    }
}
