/*
 * Declares the Retrofit endpoints the profile module uses to reach the backend: profile reads and
 * edits, follow, block and companion relations, intimacy, student and teacher release, widget
 * decoration, tasks, wallet and gifts. Every method is a POST whose path is resolved against the
 * base URL of the Retrofit instance that builds this interface. Methods with a trailing
 * Continuation are Kotlin suspend functions that resume with the parsed VchatResponse. The rest
 * return an RxJava Observable, which needs an RxJava call adapter registered on that Retrofit
 * instance. The calls share no state, so their order is up to the callers.
 */
package com.talvetra.vchat.module_profile.model;

import com.talvetra.vchat.app.common.api.response.AddBlackListResponse;
import com.talvetra.vchat.app.common.api.response.GiftReceiveResponse;
import com.talvetra.vchat.app.common.api.response.MyTaskResponse;
import com.talvetra.vchat.app.common.api.response.NameCheckResponse;
import com.talvetra.vchat.app.common.api.response.ProfileEditResponse;
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse;
import com.talvetra.vchat.app.common.api.response.UpdadteCityResponse;
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.app.common.api.response.WalletResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.CompanionRemoveResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse;
import com.talvetra.vchat.bb.common.entity.NewUserAvatarInfo;
import com.talvetra.vchat.bb.common.entity.OneKeyUpRelationResponse;
import com.talvetra.vchat.bb.common.entity.ProfileGuardResponse;
import com.talvetra.vchat.bb.common.entity.RankResponse;
import com.talvetra.vchat.bb.common.entity.UserRoleItem;
import com.talvetra.vchat.feed.model.data.response.FeedListResponse;
import com.talvetra.vchat.match.model.response.VoiceListResponse;
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterEntity;
import com.talvetra.vchat.module_profile.model.data.entity.IntimacyListEntity;
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateEntity;
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile;
import com.talvetra.vchat.module_profile.model.data.entity.OldFriendBackInfo;
import com.talvetra.vchat.module_profile.model.data.entity.OtherDecorateInfo;
import com.talvetra.vchat.module_profile.model.data.entity.SameStyleEntity;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Metadata;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

@Metadata
public interface ProfileApi {
  @POST(value = "relation/graph/intimacyHeatUp")
  Object heatUpIntimacy(Continuation<? super VchatResponse<OneKeyUpRelationResponse>> continuation);
  
  /**
   * enable is sent as a plain string, so the caller supplies the exact text the server expects
   * rather than a boolean.
   */
  @FormUrlEncoded
  @POST(value = "user/vip/setIncognitoAccess")
  Object setIncognitoAccess(@Field(value = "remoteId") String remoteId, @Field(value = "enable") String enable, Continuation<? super VchatResponse<Object>> continuation);
  
  /**
   * The key here is lower-case remoteid, while several neighbouring calls use remoteId. The server
   * receives exactly these keys, so renaming one changes the request.
   */
  @FormUrlEncoded
  @POST(value = "like/sonic/lists")
  Object getVoiceLikeList(@Field(value = "remoteid") String remoteId, Continuation<? super VchatResponse<VoiceListResponse>> continuation);
  
  @FormUrlEncoded
  @POST(value = "relation/graph/all/intimacyBestFriend")
  Object getIntimacyBestFriends(@Field(value = "remoteId") String remoteId, Continuation<? super VchatResponse<IntimacyListEntity>> continuation);
  
  /**
   * Each release call sends the id of the opposite role: releaseStudent sends teacherId and
   * releaseTeacher sends studentId.
   */
  @FormUrlEncoded
  @POST(value = "student/release")
  Object releaseStudent(@Field(value = "teacherId") String teacherId, Continuation<? super VchatResponse<Object>> continuation);
  
  @FormUrlEncoded
  @POST(value = "teacher/release")
  Object releaseTeacher(@Field(value = "studentId") String studentId, Continuation<? super VchatResponse<Object>> continuation);
  
  @FormUrlEncoded
  @POST(value = "user/auth/role")
  Object getUserRoles(@Field(value = "userId") String userId, Continuation<? super VchatResponse<List<UserRoleItem>>> continuation);
  
  @FormUrlEncoded
  @POST(value = "guard/group/guardPopup")
  Object getGuardPopup(@Field(value = "remoteId") String remoteId, Continuation<? super VchatResponse<ProfileGuardResponse>> continuation);
  
  @FormUrlEncoded
  @POST(value = "user/widget/market/index")
  Observable<VchatResponse<DecorateCenterEntity>> getDecorateCenter(@Field(value = "widgetTab") Integer widgetTab, @Field(value = "widgetType") String widgetType);
  
  @FormUrlEncoded
  @POST(value = "user/widget/index")
  Observable<VchatResponse<MyDecorateEntity>> getMyDecorate(@Field(value = "widgetType") String widgetType);
  
  /**
   * source is a nullable Integer under the same rule: null leaves it out of the body, so the
   * request carries only remoteId.
   */
  @FormUrlEncoded
  @POST(value = "user/widget/activated/list")
  Observable<VchatResponse<OtherDecorateInfo>> getOtherDecorateList(@Field(value = "remoteId") String remoteid, @Field(value = "source") Integer source);
  
  /**
   * activateWidget and deactivateWidget send the same id and widgetType pair and differ only in
   * path.
   */
  @FormUrlEncoded
  @POST(value = "user/widget/activate")
  Observable<VchatResponse<Object>> activateWidget(@Field(value = "id") String id, @Field(value = "widgetType") String widgetType);
  
  @FormUrlEncoded
  @POST(value = "user/widget/inactivate")
  Observable<VchatResponse<Object>> deactivateWidget(@Field(value = "id") String id, @Field(value = "widgetType") String widgetType);
  
  @FormUrlEncoded
  @POST(value = "relation/graph/same/style")
  Observable<VchatResponse<SameStyleEntity>> getSameStyleList(@Field(value = "skinSource") String skinSource);
  
  @FormUrlEncoded
  @POST(value = "old/back/flow/send/friend/im")
  Observable<VchatResponse<Object>> sendOldFriendBackIm(@Field(value = "oldUserId") String oldUserId);
  
  @FormUrlEncoded
  @POST(value = "welcome/send")
  Observable<VchatResponse<Object>> sendWelcome(@Field(value = "userId") String userId);
  
  /**
   * This method posts the same path and fields as getHomepageProfile, but for Rx callers.
   * Retrofit's RxJava adapter issues the request only when the Observable is subscribed, and again
   * on each further subscription.
   */
  @FormUrlEncoded
  @POST(value = "user/homepage/profile")
  Observable<VchatResponse<NewUserProfile>> getHomepageProfileObservable(@Field(value = "remoteid") String remoteId, @Field(value = "source") String source, @Field(value = "visit") int visit);
  
  @POST(value = "relation/graph/intimacyHeatUp")
  Observable<VchatResponse<OneKeyUpRelationResponse>> heatUpIntimacyObservable();
  
  @FormUrlEncoded
  @POST(value = "relation/want/chat/report")
  Observable<VchatResponse<Object>> reportWantChat(@Field(value = "remoteUid") String remoteUid);
  
  /**
   * Unlike the other widget calls, this one parses the body's data as a Boolean rather than an
   * object.
   */
  @FormUrlEncoded
  @POST(value = "user/widget/expire/del")
  Observable<VchatResponse<Boolean>> deleteExpiredWidget(@Field(value = "id") String id, @Field(value = "widgetType") String widgetType);
  
  /**
   * The fields are form-encoded in declaration order, so getTimelineFeeds(0, 20, "u1") posts the
   * body index=0&count=20&remoteid=u1. Values are URL-encoded by Retrofit.
   */
  @FormUrlEncoded
  @POST(value = "feed/lists/timeline")
  Object getTimelineFeeds(@Field(value = "index") int index, @Field(value = "count") int count, @Field(value = "remoteid") String remoteId, Continuation<? super VchatResponse<FeedListResponse>> continuation);
  
  @FormUrlEncoded
  @POST(value = "gift/my/receive")
  Object getMyReceivedGifts(@Field(value = "index") int index, @Field(value = "count") int count, Continuation<? super VchatResponse<GiftReceiveResponse>> continuation);
  
  /**
   * index and position are primitives and always sent, while count is a boxed Integer. For
   * example, getCompanionRank(0, null, 3, "u1", "s") posts index=0&position=3&remoteid=u1&source=s
   * with no count.
   */
  @FormUrlEncoded
  @POST(value = "relation/companion/rank")
  Object getCompanionRank(@Field(value = "index") int index, @Field(value = "count") Integer count, @Field(value = "position") int position, @Field(value = "remoteid") String remoteId, @Field(value = "source") String source, Continuation<? super VchatResponse<RankResponse>> continuation);
  
  /**
   * Both homepage profile methods use the same path, so a change to one set of field keys should
   * be matched in the other.
   */
  @FormUrlEncoded
  @POST(value = "user/homepage/profile")
  Object getHomepageProfile(@Field(value = "remoteid") String remoteId, @Field(value = "source") String source, @Field(value = "visit") int visit, Continuation<? super VchatResponse<NewUserProfile>> continuation);
  
  /**
   * isvisitor is a primitive int and is always present. groupid and source drop out when null.
   */
  @FormUrlEncoded
  @POST(value = "user/profile/index")
  Object getUserProfile(@Field(value = "remoteid") String remoteId, @Field(value = "groupid") String groupId, @Field(value = "source") String source, @Field(value = "isvisitor") int isVisitor, Continuation<? super VchatResponse<UserProfileResponse>> continuation);
  
  // The avatar part name carries the file name for the multipart Content-Disposition header
  @Multipart
  @POST(value = "user/profile/edit")
  Object editUserProfile(@Part(value = "birthday") String birthday, @Part(value = "name") String name, @Part(value = "sex") String sex, @Part(value = "sign") String sign, @Part(value = "city") String city, @Part(value = "type") String type, @Part(value = "avatarGuid") String guid, @Part(value = "avatar\"; filename=\"avatar.jpg") RequestBody avatar, Continuation<? super VchatResponse<ProfileEditResponse>> continuation);
  
  /**
   * A single toggle endpoint both follows and unfollows. Null traceid, roomid or scene values are
   * simply left out of the form body.
   */
  @FormUrlEncoded
  @POST(value = "relation/follow/toggle")
  Object toggleFollow(@Field(value = "remoteid") String remoteid, @Field(value = "roomid") String roomid, @Field(value = "source") String source, @Field(value = "traceid") String traceid, @Field(value = "scene") String scene, Continuation<? super VchatResponse<FollowToggleResponse>> continuation);
  
  /**
   * The parameter psName is sent under the key ps_name, and the target user goes as remoteid.
   */
  @FormUrlEncoded
  @POST(value = "user/ps/edit")
  Object editPersonalSign(@Field(value = "ps_name") String psName, @Field(value = "remoteid") String remoteId, Continuation<? super VchatResponse<Object>> continuation);
  
  /**
   * The name is checked server-side and the verdict comes back as a NameCheckResponse.
   */
  @FormUrlEncoded
  @POST(value = "user/name/check")
  Object checkName(@Field(value = "name") String name, Continuation<? super VchatResponse<NameCheckResponse>> continuation);
  
  /**
   * This call has no fields and so no form encoding; the server identifies the user some other way
   * than a field.
   */
  @POST(value = "user/mission/index")
  Object getMyTasks(Continuation<? super VchatResponse<MyTaskResponse>> continuation);
  
  /**
   * lat and lng are strings, so the caller decides their formatting and precision before sending.
   */
  @FormUrlEncoded
  @POST(value = "location/city/update")
  Object updateCity(@Field(value = "lat") String lat, @Field(value = "lng") String lng, Continuation<? super VchatResponse<UpdadteCityResponse>> continuation);
  
  /**
   * All ids travel in one remoteids field. clearCompanions returns the same response type with no
   * fields.
   */
  @FormUrlEncoded
  @POST(value = "relation/companion/remove")
  Object removeCompanion(@Field(value = "remoteids") String remoteIds, Continuation<? super VchatResponse<CompanionRemoveResponse>> continuation);
  
  @POST(value = "user/wallet/index")
  Object getWallet(Continuation<? super VchatResponse<WalletResponse>> continuation);
  
  /**
   * The taskId parameter is sent under the key missionid, matching the mission paths.
   */
  @FormUrlEncoded
  @POST(value = "user/mission/complete")
  Object completeTask(@Field(value = "missionid") String taskId, @Field(value = "roomid") String roomId, Continuation<? super VchatResponse<TaskCompleteResponse>> continuation);
  
  /**
   * scene is the only field sent; its value selects which alert data the server returns.
   */
  @FormUrlEncoded
  @POST(value = "user/profile/noticealert")
  Object getNewUserAvatarInfo(@Field(value = "scene") String scene, Continuation<? super VchatResponse<NewUserAvatarInfo>> continuation);
  
  @POST(value = "relation/companion/clear")
  Object clearCompanions(Continuation<? super VchatResponse<CompanionRemoveResponse>> continuation);
  
  /**
   * checkInviteSend and inviteFollow post the same remoteid and source fields, but to the
   * inviteCheck and invite paths respectively.
   */
  @FormUrlEncoded
  @POST(value = "relation/follow/inviteCheck")
  Object checkInviteSend(@Field(value = "remoteid") String remoteId, @Field(value = "source") String source, Continuation<? super VchatResponse<MessageCheckSendResponse>> continuation);
  
  /**
   * removeFollower parses the same FollowToggleResponse type as toggleFollow.
   */
  @FormUrlEncoded
  @POST(value = "relation/follower/remove")
  Object removeFollower(@Field(value = "remoteid") String remoteId, Continuation<? super VchatResponse<FollowToggleResponse>> continuation);
  
  @POST(value = "old/back/flow/home/alert")
  Object getOldFriendBackAlert(Continuation<? super VchatResponse<OldFriendBackInfo>> continuation);
  
  @FormUrlEncoded
  @POST(value = "relation/follow/invite")
  Object inviteFollow(@Field(value = "remoteid") String remoteId, @Field(value = "source") String source, Continuation<? super VchatResponse<Object>> continuation);
  
  /**
   * addBlock parses an AddBlackListResponse, while removeBlock takes the same single field but
   * discards the typed body as Object.
   */
  @FormUrlEncoded
  @POST(value = "relation/block/add")
  Object addBlock(@Field(value = "remoteid") String remoteId, Continuation<? super VchatResponse<AddBlackListResponse>> continuation);
  
  /**
   * This call parses the same NewUserProfile type as the homepage profile calls, without any
   * fields.
   */
  @POST(value = "user/profile/certifyEdit")
  Object getCertifyEditProfile(Continuation<? super VchatResponse<NewUserProfile>> continuation);
  
  /**
   * The fettle path returns the user's room state for remoteid. source is omitted from the body
   * when null.
   */
  @FormUrlEncoded
  @POST(value = "user/profile/fettle")
  Object getUserInRoomInfo(@Field(value = "remoteid") String remoteId, @Field(value = "source") String source, Continuation<? super VchatResponse<UserInRoomInfoResponse>> continuation);
  
  @FormUrlEncoded
  @POST(value = "relation/block/remove")
  Object removeBlock(@Field(value = "remoteid") String remoteId, Continuation<? super VchatResponse<Object>> continuation);
}
