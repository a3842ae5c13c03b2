package com.talvetra.vchat.web.jsbridge;

import java.io.Serializable;

/**
 * A user's card handed to Flutter as JSON: id, name, sex, avatar guid and avatar url.
 */
public final class UserInfoForFlutter implements Serializable {

    /**
     * All fields are nullable Strings with no defaults, so unset ones stay null in what is handed
     * over.
     */
    private String userId;
    private String name;
    private String sex;
    private String avatarGuid;
    private String avatarUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatarGuid() {
        return avatarGuid;
    }

    public void setAvatarGuid(String avatarGuid) {
        this.avatarGuid = avatarGuid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
