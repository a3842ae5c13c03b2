/*
 * Extends the no-companion profile response with safe info, an invite action and companion data
 * whose gotoAction is read from the JSON key goto.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseProfileResponse extends BaseProfileNoCompanionResponse implements Serializable {

    public SafeInfo safe;
    public InviteAction invite_action;
    public BaseProfileResponse.Companion companion;



    public static class Companion implements Serializable {
        public int time;
        public String count;
        @SerializedName("goto")
        public String gotoAction;
    }




}
