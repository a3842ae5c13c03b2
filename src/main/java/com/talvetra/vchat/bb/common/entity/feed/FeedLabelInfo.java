/*
 * One label. The goto key maps to gotoAction; argbColor and colour are separate fields and nothing
 * here links them.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedLabelInfo implements Serializable{
    public String labelid;
    public String name;
    public String status;
    @SerializedName("goto")
    public String gotoAction;
    public int argbColor;
    public String colour;
    public String cityId;
    public int hide_mode;
}
