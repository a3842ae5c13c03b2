/*
 * Copies the fields of ChatGroupProfileResponse.Share into a standalone GroupShare, the type
 * VchatGroupInfo.share holds. convert returns a new object with paste, secret and share_tab copied
 * one by one.
 */
package com.talvetra.vchat.bb.common.group.entity;

import com.talvetra.vchat.bb.common.group.api.response.ChatGroupProfileResponse;

import java.io.Serializable;

public class GroupShare implements Serializable {
    public String secret;
    public String paste;
    public int share_tab;//默认展示的tab

    public static GroupShare convert(ChatGroupProfileResponse.Share share){
        // A null share passes through as null, so callers can convert an absent share without a
        // check of their own.
        if (share==null){
            return null;
        }
        GroupShare groupShare = new GroupShare();
        groupShare.paste=share.paste;
        groupShare.secret=share.secret;
        groupShare.share_tab=share.share_tab;
        return groupShare;
    }

}
