/*
 * Serializable topic option that holds a title and a type string.
 */
package com.talvetra.vchat.roomlink.room.entity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * desc : 话题选项
 */
public class TopicClassInfo implements Serializable {
//----热更新开始----
public static ChangeQuickRedirect changeQuickRedirect;
//----热更新结束----


    public String title;

    public String type;

    /**
     * Returns a Robust hot patch's string when one is installed for this method. Otherwise it
     * builds TopicClassInfo{title='x', type='y'}, and missing fields print as null.
     */
    @Override
    public String toString() {
    //----热更新开始----
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60748, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
    //----热更新结束----
        return "TopicClassInfo{" +
                "title='" + title + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
