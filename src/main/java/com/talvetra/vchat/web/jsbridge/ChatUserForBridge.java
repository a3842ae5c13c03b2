package com.talvetra.vchat.web.jsbridge;

import java.io.Serializable;

/**
 * One user of the chat-user list handed to the web page and to Flutter as JSON: id, name, gender,
 * avatar guid and its full url, and the goto action that opens the user's profile.
 */
public final class ChatUserForBridge implements Serializable {

    private String userid;
    private String name;
    private String gender;
    private String avatar;
    private String fullAvatar;
    /**
     * Gson writes this field under the key "goto". The field cannot be named goto because that is
     * a reserved word in Java.
     */
    @com.google.gson.annotations.SerializedName("goto")
    private String goto_;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFullAvatar() {
        return fullAvatar;
    }

    public void setFullAvatar(String fullAvatar) {
        this.fullAvatar = fullAvatar;
    }

    public String getGoto() {
        return goto_;
    }

    /**
     * This takes the goto action as a JSON string and stores it as is.
     */
    public void setGoto(String gotoJson) {
        this.goto_ = gotoJson;
    }
}
