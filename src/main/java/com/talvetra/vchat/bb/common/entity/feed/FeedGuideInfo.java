/*
 * Data for a guide card. The goto key maps to gotoAction, and the other fields bind by their own
 * names.
 */
package com.talvetra.vchat.bb.common.entity.feed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedGuideInfo implements Serializable {

    public String bgimg;
    public String bttext;
    @SerializedName("goto")
    public String gotoAction;
    public String viewlog;
    public String clicklog;

}
