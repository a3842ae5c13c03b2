/*
 * One group's data, as listed by GroupListResponse and returned by createGroup and joinGroup, with
 * owner, setting and share as nested objects.
 */
package com.talvetra.vchat.bb.common.group.entity;

import java.io.Serializable;
import java.util.List;

public class VchatGroupInfo implements Serializable {

    public String groupid;
    public String name;
    public GroupOwner owner;
    public List<String> photos;
    public int member_count; //群成员数
    public GroupSetting setting;
    public GroupShare share;
    public int status;
    public long createtime;

    /**
     * Starts false on each new instance.
     */
    public boolean selectedFlag;//是否选中



}
