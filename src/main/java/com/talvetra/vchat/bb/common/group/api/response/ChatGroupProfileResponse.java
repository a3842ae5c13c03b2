/*
 * Holds one group's profile as parsed from a response, with nested Setting and Share types.
 * GroupShare.convert copies Share into the GroupShare that VchatGroupInfo uses.
 */
package com.talvetra.vchat.bb.common.group.api.response;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import java.io.Serializable;
import java.util.List;

public class ChatGroupProfileResponse implements Serializable {
    public String groupid;
    public String name;
    public BaseProfileNoCompanionResponse.Profile owner;
    public Setting setting;
    public Share share;
    public int status;
    public long createtime;
    public int role;
    public List<String> photos;

    /**
     * GroupSetting holds only is_mute, while this type also carries group_name.
     */
    public static class Setting implements Serializable {
        public int is_mute;//是否免打扰
        public String group_name;
    }

    public static class Share implements Serializable {
        public String secret;
        public String paste;
        public int share_tab;//默认展示的tab
    }
}
