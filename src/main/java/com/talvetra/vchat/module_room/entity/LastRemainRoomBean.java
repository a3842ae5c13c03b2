/*
 * Holds a room id, a role and a goto action; Gson reads the goto action from the JSON key goto,
 * which is a Java keyword.
 */
package com.talvetra.vchat.module_room.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LastRemainRoomBean implements Serializable {
    @SerializedName("goto")
    public String gotoAction;
    public String roomid;
    public String role;
}
