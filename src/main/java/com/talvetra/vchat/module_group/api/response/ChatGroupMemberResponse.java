/*
 * Holds one group member as a serializable response: role, group nickname, companion time and a
 * nested profile, plus two UI flags for item type and selection that conversion never sets.
 * convert copies a VchatGroupUser into a new object and a new nested Profile, and convertList runs
 * each element of a list through convert.
 */
package com.talvetra.vchat.module_group.api.response;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.module_group.entity.VchatGroupUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberResponse implements Serializable {
    public int role;
    public String group_name;
    public BaseProfileNoCompanionResponse.Profile user;
    /**
     * 陪伴时长
     */
    public int companion_time;


    /**
     * Starts at 0 and changes only through setItemType, since convert leaves it alone.
     */
    private int mItemType = 0;

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    public int getItemType() {
        return mItemType;
    }



    /**
     * Starts false and is changed only by setSelected, never by conversion.
     */
    private boolean mIsSelected = false;

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }




    /**
     * A null user gives null rather than an empty response; companion_time is not copied and stays
     * 0.
     */
    public static ChatGroupMemberResponse convert(VchatGroupUser user){
        if(user==null){
            return null;
        }
        ChatGroupMemberResponse chatGroupMemberResponse=new ChatGroupMemberResponse();
        chatGroupMemberResponse.role=user.getRole();
        chatGroupMemberResponse.group_name=user.getGroupNick();

        chatGroupMemberResponse.user=new BaseProfileNoCompanionResponse.Profile();
        chatGroupMemberResponse.user.userid=user.getUserId();
        chatGroupMemberResponse.user.age=user.getAge();
        chatGroupMemberResponse.user.sex=user.getSex();
        chatGroupMemberResponse.user.name=user.getName();
        chatGroupMemberResponse.user.avatar=user.getAvatar();
        chatGroupMemberResponse.user.relation=user.getRelation();

        return chatGroupMemberResponse;
    }

    /**
     * A null list returns null, while an empty list returns a new empty list; null elements are
     * dropped, so [a, null, b] yields two responses in the same order.
     */
    public static List<ChatGroupMemberResponse> convertList(List<VchatGroupUser> users){
        if(users==null){
            return null;
        }
        List<ChatGroupMemberResponse> groupMemberResponses=new ArrayList<>();
        for(VchatGroupUser user:users){
            ChatGroupMemberResponse memberResponse=convert(user);
            if(memberResponse!=null){
                groupMemberResponses.add(memberResponse);
            }
        }
        return groupMemberResponses;
    }
}
