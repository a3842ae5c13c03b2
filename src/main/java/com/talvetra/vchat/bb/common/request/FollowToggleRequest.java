package com.talvetra.vchat.bb.common.request;

/**
 * Parameters of one follow / unfollow toggle: the other user, where it happened (room, scene,
 * position, trace) and the other user's profile facts for statistics.
 */
public class FollowToggleRequest {
    public String remoteid;
    /**
     * roomid and roomID are separate fields that differ only in case. Setting one leaves the other
     * null.
     */
    public String roomid;
    public String roomID;
    public String roomTagID;
    public String source;
    public String scene;
    public String scenePosition;
    public String traceId;
    public int type;
    public String age;
    public String gender;
    public String constellation;
    public String region;
    /** The user object the toggle was made on, kept with the request. */
    public transient Object data;

    public void setData(Object data) {
        this.data = data;
    }
}
