/*
 * Serializable owner record referenced from VchatGroupInfo; each JSON key fills the field with the
 * same name.
 */
package com.talvetra.vchat.bb.common.group.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 群主信息
 */
public class GroupOwner implements Serializable {

    public String userid;
    public String name;
    public String offical;
    public int age;
    public String birthday;
    public String sex;
    public String avatar;
    public String sign;
    public String relation;
    public GroupOwnerCity city;
    public String constellation;
    @SerializedName("goto")
    public String gotoInfo;
}
