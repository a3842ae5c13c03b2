/*
 * Holds five Gson instances, built once when the class loads and handed out through getters on the
 * single INSTANCE. Four of them share custom deserializers for RoomRecommendBean, the profile
 * class and eight exact parameterized List types. They differ in whether VchatResponse gets a
 * custom adapter and which flag it is built with, and the profile variant uses a different profile
 * deserializer. Nothing in this class reassigns the instances after the static initializers run,
 * so every caller of a getter shares the same object.
 */
package com.talvetra.vchat.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomOverMemberInfo;
import com.talvetra.vchat.bb.common.entity.RoomOwnerBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.bb.common.entity.VoiceSparkUserProfile;
import com.talvetra.vchat.json.ProfileDeserializer;
import com.talvetra.vchat.json.ProfileListDeserializer;
import com.talvetra.vchat.json.RoomProfileDeserializer;
import com.talvetra.vchat.json.RoomRecommendDeserializer;
import com.talvetra.vchat.json.VchatResponseAdapter;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson Manager
 * Gson管理类
 */
public final class GsonProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created eagerly at class load, and the private constructor stops anyone making another. The
     * getters only read static fields, so the instance holds no state of its own.
     */
    public final static GsonProvider INSTANCE = new GsonProvider();

    private GsonProvider() {
    }


    /**
     * Each anonymous TypeToken subclass keeps its generic argument at runtime, so the builders
     * below can key an adapter on the exact type List<X>. Gson matches that key exactly, so a
     * field declared with another collection type or element type does not reach the list
     * deserializer. These fields must stay above the Gson fields: static initializers run in
     * textual order, and if they were moved below, the types would still be null when the builders
     * run.
     */
    private static final Type profileListType = new TypeToken<List<BaseProfileNoCompanionResponse.Profile>>() {
    }.getType();
    private static final Type roomOwnerListType = new TypeToken<List<RoomOwnerBean>>() {
    }.getType();
    private static final Type roomMemberListType = new TypeToken<List<RoomMemberInfo>>() {
    }.getType();
    private static final Type roomOverMemberListType = new TypeToken<List<RoomOverMemberInfo>>() {
    }.getType();
    private static final Type otherUserListType = new TypeToken<List<OtherUserProfileBean>>() {
    }.getType();
    private static final Type followerListType = new TypeToken<List<FollowerEntity>>() {
    }.getType();
    private static final Type roomMessageUserListType = new TypeToken<List<RoomMessage.User>>() {
    }.getType();
    private static final Type voiceSparkListType = new TypeToken<List<VoiceSparkUserProfile>>() {
    }.getType();

    /**
     * Registers the full set of list, profile and recommend deserializers, plus a VchatResponse
     * adapter built with true. Apart from that flag, it is identical to gsonUnwrapped.
     */
    private static final Gson gsonWrapped = new GsonBuilder()
            .registerTypeAdapter(RoomRecommendBean.class, new RoomRecommendDeserializer())
            .registerTypeAdapter(profileListType, new ProfileListDeserializer<BaseProfileNoCompanionResponse.Profile>())
            .registerTypeAdapter(roomOwnerListType, new ProfileListDeserializer<RoomOwnerBean>())
            .registerTypeAdapter(roomMemberListType, new ProfileListDeserializer<RoomMemberInfo>())
            .registerTypeAdapter(roomOverMemberListType, new ProfileListDeserializer<RoomOverMemberInfo>())
            .registerTypeAdapter(otherUserListType, new ProfileListDeserializer<OtherUserProfileBean>())
            .registerTypeAdapter(followerListType, new ProfileListDeserializer<FollowerEntity>())
            .registerTypeAdapter(roomMessageUserListType, new ProfileListDeserializer<RoomMessage.User>())
            .registerTypeAdapter(voiceSparkListType, new ProfileListDeserializer<VoiceSparkUserProfile>())
            .registerTypeAdapter(BaseProfileNoCompanionResponse.Profile.class, new ProfileDeserializer())
            .registerTypeAdapter(VchatResponse.class, new VchatResponseAdapter(true))
            .create();


    /**
     * Has the same deserializers as gsonWrapped but registers no VchatResponse adapter, so
     * VchatResponse is read by Gson's built-in reflective handling.
     */
    private static Gson gsonPlain = new GsonBuilder()
            .registerTypeAdapter(RoomRecommendBean.class, new RoomRecommendDeserializer())
            .registerTypeAdapter(profileListType, new ProfileListDeserializer<BaseProfileNoCompanionResponse.Profile>())
            .registerTypeAdapter(roomOwnerListType, new ProfileListDeserializer<RoomOwnerBean>())
            .registerTypeAdapter(roomMemberListType, new ProfileListDeserializer<RoomMemberInfo>())
            .registerTypeAdapter(roomOverMemberListType, new ProfileListDeserializer<RoomOverMemberInfo>())
            .registerTypeAdapter(otherUserListType, new ProfileListDeserializer<OtherUserProfileBean>())
            .registerTypeAdapter(followerListType, new ProfileListDeserializer<FollowerEntity>())
            .registerTypeAdapter(roomMessageUserListType, new ProfileListDeserializer<RoomMessage.User>())
            .registerTypeAdapter(voiceSparkListType, new ProfileListDeserializer<VoiceSparkUserProfile>())
            .registerTypeAdapter(BaseProfileNoCompanionResponse.Profile.class, new ProfileDeserializer())
            .create();

    /**
     * Matches gsonWrapped in every registration except that the VchatResponse adapter is built
     * with false.
     */
    private static final Gson gsonUnwrapped = new GsonBuilder()
            .registerTypeAdapter(RoomRecommendBean.class, new RoomRecommendDeserializer())
            .registerTypeAdapter(profileListType, new ProfileListDeserializer<BaseProfileNoCompanionResponse.Profile>())
            .registerTypeAdapter(roomOwnerListType, new ProfileListDeserializer<RoomOwnerBean>())
            .registerTypeAdapter(roomMemberListType, new ProfileListDeserializer<RoomMemberInfo>())
            .registerTypeAdapter(roomOverMemberListType, new ProfileListDeserializer<RoomOverMemberInfo>())
            .registerTypeAdapter(otherUserListType, new ProfileListDeserializer<OtherUserProfileBean>())
            .registerTypeAdapter(followerListType, new ProfileListDeserializer<FollowerEntity>())
            .registerTypeAdapter(roomMessageUserListType, new ProfileListDeserializer<RoomMessage.User>())
            .registerTypeAdapter(voiceSparkListType, new ProfileListDeserializer<VoiceSparkUserProfile>())
            .registerTypeAdapter(BaseProfileNoCompanionResponse.Profile.class, new ProfileDeserializer())
            .registerTypeAdapter(VchatResponse.class, new VchatResponseAdapter(false))
            .create();

    /**
     * Registers no list deserializers, so List fields use Gson's default collection handling. That
     * handling still fetches the registered element adapter, so Profile elements inside lists go
     * through RoomProfileDeserializer here rather than ProfileDeserializer.
     */
    private static final Gson gsonProfile = new GsonBuilder()
            .registerTypeAdapter(RoomRecommendBean.class, new RoomRecommendDeserializer())
            .registerTypeAdapter(BaseProfileNoCompanionResponse.Profile.class, new RoomProfileDeserializer())
            .registerTypeAdapter(VchatResponse.class, new VchatResponseAdapter(true))
            .create();

    /**
     * Has no custom adapters, so it is plain reflective Gson for types that must bypass every
     * deserializer above.
     */
    private static final Gson gsonDefault = new Gson();

    /**
     * Returns the shared instance itself, not a new or copied one.
     */
    public Gson getGsonWrapped() {
        return gsonWrapped;
    }

    public Gson getGsonPlain() {
        return gsonPlain;
    }

    public Gson getGsonUnwrapped() {
        return gsonUnwrapped;
    }

    public Gson getGsonProfile() {
        return gsonProfile;
    }

    public Gson getGsonDefault() {
        return gsonDefault;
    }
}
