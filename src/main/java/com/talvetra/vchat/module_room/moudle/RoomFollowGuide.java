/*
 * Checks that a user is still cached as a member of the room, then fetches the room's welcome
 * notice and turns the reply into an event-bus event. showFollowGuide asks getRoomMember first and
 * stops with a toast if the user is not found, so no request is sent for someone who has gone.
 * Otherwise the request runs on the IO scheduler and the reply is handled on the Android main
 * thread. There, the reply's relation value and finish flags choose between a UserEvent naming one
 * party and a FollowGuideEvent that carries the whole reply.
 */
package com.talvetra.vchat.module_room.moudle;

import android.text.TextUtils;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowGuideInfoBean;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.event.FollowGuideEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.model.BroadcastApi;
import com.talvetra.vchat.module_room_template_base.event.UserEvent;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.meldatra.login.api.AccountHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RoomFollowGuide {
    /**
     * PatchProxy redirect for this class; whenever PatchProxy.proxy reports isSupported, the
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 本房间欢迎语
     */
    public void showFollowGuide(String userId, String roomId) {
        // The body runs only when PatchProxy does not take the call; the cache check comes before
        // the request so a departed user costs no network call.
        if (!PatchProxy.proxy(new Object[]{userId, roomId}, this, changeQuickRedirect, false, 51829, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            RoomMemberInfo memberInfo = getRoomMember(userId);
            // A null or empty userId also lands here, because getRoomMember returns null for both.
            if (memberInfo == null) {
                ToastUtil.show("对方已离开此房间");
                return;
            }
            ServiceLocator.instance.createDefaultService(BroadcastApi.class).getWelcomeNotice(roomId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VchatResponse<FollowGuideInfoBean>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        // onSubscribe, onError and onComplete are empty, so the Disposable is not
                        // kept and a failed request shows nothing.
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(VchatResponse<FollowGuideInfoBean> value) {
                            if (!PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 51831, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                                // Only a successful reply with data is acted on; a null reply, a
                                // non-ok status or missing data is dropped without any event.
                                if (value != null && value.isOk() && value.getData() != null) {
                                    //是推荐人自己进入房间
                                    if (StringUtil.isEqualStrings(AccountHelper.getSelfUserId(), value.getData().getRecommendUser().getUserId())) {
                                        // On this side the relations treated as already following
                                        // are "follower" and "friend", and the UserEvent names
                                        // getUser(), the other party.
                                        if (StringUtil.isEqualStrings(value.getData().getRelation(), "follower") || StringUtil.isEqualStrings(value.getData().getRelation(), "friend")) {
                                            //关系 follow
                                            EventBusUtil.postEvent(new UserEvent(value.getData().getUser().getUserId()));
                                        } else {
                                            // With any other relation, getRecommendUserFinish
                                            // decides: true posts the same UserEvent as a follow
                                            // would, false posts a FollowGuideEvent holding the
                                            // full reply.
                                            if(value.getData().getRecommendUserFinish()){
                                                EventBusUtil.postEvent(new UserEvent(value.getData().getUser().getUserId()));
                                            }else{
                                                EventBusUtil.postEvent(new FollowGuideEvent(value.getData()));
                                            }
                                        }
                                    } else {
                                        // Here the current account is not the recommend user; the
                                        // accepted relations are "follow" and "friend" (not
                                        // "follower"), and the UserEvent names the recommend user
                                        // instead of getUser().
                                        if (StringUtil.isEqualStrings(value.getData().getRelation(), "follow") || StringUtil.isEqualStrings(value.getData().getRelation(), "friend")) {
                                            //关系 follow
                                            EventBusUtil.postEvent(new UserEvent(value.getData().getRecommendUser().getUserId()));
                                        } else {
                                            // This side checks getUserFinish, not
                                            // getRecommendUserFinish; for example a relation other
                                            // than "follow" or "friend" with getUserFinish false
                                            // posts a FollowGuideEvent.
                                            if(value.getData().getUserFinish()){
                                                EventBusUtil.postEvent(new UserEvent(value.getData().getRecommendUser().getUserId()));
                                            }else{
                                                EventBusUtil.postEvent(new FollowGuideEvent(value.getData()));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    /**
     * 获取缓存信息
     */
    public RoomMemberInfo getRoomMember(String userId) {
        // If PatchProxy takes the call, its result is returned as the member and the cache is not
        // read.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{userId}, this, changeQuickRedirect, false, 51830, new Class[]{String.class}, RoomMemberInfo.class);
        if (result.isSupported) {
            return (RoomMemberInfo) result.result;
        }
        // Null or empty ids return null straight away without touching RoomMemberManager.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // Reads only the local member cache, so a user not yet cached is treated by
        // showFollowGuide the same as one who has left.
        return RoomMemberManager.getInstance().getCachedMember(userId);
    }
}
