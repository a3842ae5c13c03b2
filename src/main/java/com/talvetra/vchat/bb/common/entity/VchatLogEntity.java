/*
 * Holds one log record. The field logDesc is written under the JSON key msg, and every other field
 * keeps its own name as its key.
 */
package com.talvetra.vchat.bb.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VchatLogEntity implements Serializable {
    //用户id
    public String userid;

    public long time;

    public String category;

    public String roomid;

    @SerializedName("msg")
    public String logDesc;

    public String localErrorCode;

    public boolean roomOwner;
}
