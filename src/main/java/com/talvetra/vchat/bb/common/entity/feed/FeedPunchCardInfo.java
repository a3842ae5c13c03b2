/*
 * One punch-card style item. The key lists in FeedInfoResourceBean maps to a list of these, and
 * goto maps to gotoAction.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedPunchCardInfo implements Serializable {

    public String bgcolour;
    public String bgimg;
    public String bttext;
    public String labelid;
    @SerializedName("goto")
    public String gotoAction;
    public String name;
    public int position;
    public String clicklog;
    public String colour;
    public String viewlog;
}
