/*
 * Holds a picked room topic: the two ints count and current, a focus id, the topic itself and the
 * user tied to it. The nested user type adds a toString that a patch can replace.
 */
package com.talvetra.vchat.roomlink.room.api.response;

import com.talvetra.vchat.roomlink.room.entity.RoomTopicInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class RoomTopicPickResponse implements Serializable {


    public int count;
    public int current;
    public String focusid;

    public RoomTopicInfo theme;
    public TopicUserInfo user;

    /**
     * Gson fills hat_num and the other keys by their field names, and decorators stays null when
     * the key is absent.
     */
    public static class TopicUserInfo implements Serializable {

        public String userid;
        public String name;
        public String sex;
        public String avatar;
        public String uid;
        public int hat_num;

        public List<String> decorators;

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String toString() {
            // When a Robust patch supports this method, its own string is returned in place of the
            // one built below.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 60219, new Class[0], String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Lists every instance field; the decorators list prints through its own toString.
            return "TopicUserInfo{" +
                    "userid='" + userid + '\'' +
                    ", name='" + name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", uid='" + uid + '\'' +
                    ", hat_num=" + hat_num +
                    ", decorators=" + decorators +
                    '}';
        }
    }

}
