/*
 * Profile with user type, owner flag and trace string, used for RoomOverResponse's member entries
 * and owner.
 */
package com.talvetra.vchat.bb.common.entity;

public class RoomOverMemberInfo extends BaseProfileNoCompanionResponse.Profile {
    public String usertype;
    public int isowner; //是否是主播
    public String trace;

}
