package com.talvetra.vchat.bb.common.user;

/**
 * A chat user's profile as sessions and the user cache see it (VchatUser is the stored one).
 */
public interface UserProfile {

    /**
     * Accessors pair as get/set, except decorators, which is only read here, and the last three,
     * which are only set.
     */
    String getUserId();

    void setUserId(String userId);

    String getName();

    void setName(String name);

    String getAvatar();

    void setAvatar(String avatar);

    String getSex();

    void setSex(String sex);

    String getDecorators();

    void setTimeesc(long timeesc);

    void setDistance(int distance);

    void setIsCommunicated(int isCommunicated);
}
