/*
 * Reply to creating a match session: connection data (channel key, session, provider id, token,
 * socket timeout), the member list, the nested SoulMatchCreateProfile and a RoomLinkBean link.
 * Gson fills each field by its own name except audioProfile, which comes from the "audio_profile"
 * key. No field here has an initializer, so absent strings, lists and objects are null and absent
 * ints are 0.
 */
package com.talvetra.vchat.match.model.response;

import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomLinkBean;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public final class SoulMatchCreateResponse implements Serializable{

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A missing key leaves 0 here, which cannot be told apart from a 0 sent by the server.
     */
    private int socket_timeout;
    private String businessid;
    private String soulid;
    private String channelkey;
    private String session;
    private String providerid;
    private String token;
    private List<RoomMemberInfo> members;
    /**
     * Parsed with SoulMatchCreateProfile's own defaults, so a profile object that is present but
     * partial still has call_duration 300 and holdon_time 5.
     */
    private SoulMatchCreateProfile profile;
    private RoomLinkBean link;

    /**
     * Without this annotation Gson would look for an "audioProfile" key and leave the value at 0.
     */
    @SerializedName("audio_profile")
    private int audioProfile;

    public SoulMatchCreateResponse() {
    }

    public final String getBusinessid() {
        return businessid;
    }

    public final void setBusinessid(String businessid) {
        this.businessid = businessid;
    }

    public final int getSocket_timeout() {
        return socket_timeout;
    }

    public final void setSocket_timeout(int socket_timeout) {
        this.socket_timeout = socket_timeout;
    }

    public final String getSoulid() {
        return soulid;
    }

    public final void setSoulid(String soulid) {
        this.soulid = soulid;
    }

    public final String getChannelkey() {
        return channelkey;
    }

    public final void setChannelkey(String channelkey) {
        this.channelkey = channelkey;
    }

    public final String getSession() {
        return session;
    }

    public final void setSession(String session) {
        this.session = session;
    }

    public final String getProviderid() {
        return providerid;
    }

    public final void setProviderid(String providerid) {
        this.providerid = providerid;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final List<RoomMemberInfo> getMembers() {
        return members;
    }

    public final void setMembers(List<RoomMemberInfo> members) {
        this.members = members;
    }

    public final SoulMatchCreateProfile getProfile() {
        return profile;
    }

    public final void setProfile(SoulMatchCreateProfile profile) {
        this.profile = profile;
    }

    public final RoomLinkBean getLink() {
        return link;
    }

    public final void setLink(RoomLinkBean link) {
        this.link = link;
    }

    public final int getAudioProfile() {
        return audioProfile;
    }

    public final void setAudioProfile(int audioProfile) {
        this.audioProfile = audioProfile;
    }
}
