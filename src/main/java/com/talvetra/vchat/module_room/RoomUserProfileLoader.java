/*
 * Fetches the profiles of users that are missing locally, one request at a time, and stores them
 * in the user cache and the room member list. enqueueUser appends a distinct, non-empty id and
 * calls fetchNextProfile, which claims requestInFlight and requests the id at the head of the
 * queue. The ProfileSubscriber for that id saves the response, then removes the id, releases the
 * flag and calls fetchNextProfile again, so the queue drains in order. An error takes the same
 * remove, release and continue path. enqueueDefaultUserIfAbsent adds user "10000" to the queue
 * when no cached record of it is found.
 */
package com.talvetra.vchat.module_room;

import android.text.TextUtils;

import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.api.service.UserProfileService;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.user.UserProfile;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.module_room.eventcenter.event.RoomZoneEvent;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.service.VchatUserHelperService;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本地没有成员信息，就用这个类加载下
 */
public class RoomUserProfileLoader {
    /**
     * Passed to the outer class's PatchProxy.proxy calls; ProfileSubscriber declares its own field
     * with the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays true from the moment fetchNextProfile claims it with compareAndSet until the
     * subscriber for that request releases it, so only one profile request is outstanding at a
     * time.
     */
    private final static AtomicBoolean requestInFlight = new AtomicBoolean(false);
    /**
     * FIFO of ids still to fetch. The head stays in the list while its request runs, so the
     * duplicate check in enqueueUser also rejects an id that is already being fetched.
     */
    private final static LinkedList<String> pendingUserIds = new LinkedList<>();
    /**
     * Created on first use by getProfileApi and reused afterwards.
     */
    private static UserProfileService profileApi;

    /**
     * Static synchronized, so it shares the class lock with clearPending and removePending. A null
     * or empty id is ignored, and enqueueing "u1" twice before its fetch ends adds it only once.
     */
    public synchronized static void enqueueUser(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 42284, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            if (!pendingUserIds.contains(userId)) {
                pendingUserIds.addLast(userId);
                // If a request is already running, compareAndSet fails and this call returns at
                // once; the new id waits until the current response calls fetchNextProfile.
                fetchNextProfile();
            }
        }
    }

    /**
     * Looks up user "10000" off the calling thread through ThreadPool and enqueues it when no
     * record is found.
     */
    public static void enqueueDefaultUserIfAbsent() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42285, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FlowableOnSubscribe subscribe = emitter -> checkDefaultUserAbsent(emitter);

        ThreadPool.INSTANCE.subscribeWithObserver(Flowable.create(subscribe, BackpressureStrategy.LATEST),
                new io.reactivex.subscribers.DisposableSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 42294, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        onCheckResult((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onCheckResult(Boolean absent) {
                        if (PatchProxy.proxy(new Object[]{absent}, this, changeQuickRedirect, false, 42293, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A true result means no cached record, so the id goes through the normal
                        // queue and its duplicate check.
                        if (absent) {
                            enqueueUser("10000");
                        }
                    }
                });
    }

    /**
     * Emits true when the user is absent, which happens when no helper service is registered or
     * when its lookup returns null.
     */
    private static void checkDefaultUserAbsent(FlowableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{emitter}, null, changeQuickRedirect, true, 42290, new Class[]{FlowableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        VchatUserHelperService vchatUserHelperService = ServiceManager.vchatUserHelperService;
        if (vchatUserHelperService == null) {
            emitter.onNext(true);
        } else {
            emitter.onNext(vchatUserHelperService.getUserInfo("10000") != null ? false : true);
        }
    }

    /**
     * Leaves requestInFlight alone, so an outstanding request still completes; its handler then
     * finds the queue empty, and fetchNextProfile resets the flag.
     */
    public synchronized static void clearPending() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42286, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        pendingUserIds.clear();
    }

    /**
     * Removes by value, not by position, so it does nothing if clearPending has already emptied
     * the list.
     */
    private synchronized static void removePending(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 42287, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        pendingUserIds.remove(userId);
    }

    private static void fetchNextProfile() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42288, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the caller that flips the flag from false to true starts a request; other callers
        // return and rely on the running request's handler to continue the chain.
        if (requestInFlight.compareAndSet(false, true)) {
            // With nothing queued the flag must be released, or a later enqueueUser could never
            // start a fetch.
            if (pendingUserIds.isEmpty()) {
                requestInFlight.set(false);
                return;
            }
            // The head is read, not removed; it leaves the queue only when its response or error
            // is handled.
            final String userId = pendingUserIds.getFirst();
            UserProfileService api = getProfileApi();
            // Sends the request with the current room id; the call and the subscriber callbacks
            // both run on the io scheduler.
            api.getUserProfileSimpleNewFullInfo(userId, null, null, 0, RoomStateManager.getInstance().roomId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new ProfileSubscriber(userId));
        }
    }

    private static UserProfileService getProfileApi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 42289, new Class[0], UserProfileService.class);
        if (result.isSupported) {
            return (UserProfileService) result.result;
        }
        if (profileApi == null) {
            // Built from the host address that DeviceInfo reports, the first time it is needed.
            profileApi = RetrofitFactory.createServiceWithLenientRx(UserProfileService.class, DeviceInfo.INSTANCE.getHostNewAddress());
        }
        return profileApi;
    }

    /**
     * Bound to one user id, so the handler removes exactly the id it fetched even if the queue has
     * changed since the request started.
     */
    public static class ProfileSubscriber implements Observer {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final String userId;

        ProfileSubscriber(String userId) {
            this.userId = userId;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        public void handleResponse(VchatResponse<OtherProfileResponse> resp) {
            if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 42295, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                return;
            }
            saveProfile(userId, resp);
        }

        @Override
        public void onNext(Object resp) {
            if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 42298, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // The raw Observer receives an Object, which is cast to VchatResponse before the
            // profile is saved.
            handleResponse((VchatResponse) resp);
        }

        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 42296, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            // A failed id is dropped rather than retried; since the duplicate check no longer sees
            // it, enqueueing it again later starts a new fetch.
            removePending(userId);
            requestInFlight.set(false);
            fetchNextProfile();
        }

        @Override
        public void onComplete() {

        }

        /**
         * Stores nothing unless the response is ok and carries a profile with a non-empty userid.
         * Each outcome of the body, including an exception caught below, ends by removing userId,
         * releasing the flag and fetching the next id.
         */
        private void saveProfile(String userId, VchatResponse<OtherProfileResponse> vchatResponse) {
            if (PatchProxy.proxy(new Object[]{userId, vchatResponse}, this, changeQuickRedirect, false, 42297, new Class[]{String.class, VchatResponse.class}, Void.TYPE).isSupported) {
                return;
            }
            try {

                if (vchatResponse.isOk()
                        && vchatResponse.getData() != null
                        && vchatResponse.getData().profile != null
                        && !TextUtils.isEmpty(vchatResponse.getData().profile.userid)) {

                    BaseProfileNoCompanionResponse.Profile profile = vchatResponse.getData().profile;
                    UserProfile user_db = null;

                    //首先，从缓存中查询用户信息
                    user_db = ServiceManager.vchatUserHelperService == null ? null : ServiceManager.vchatUserHelperService.getUserInfo(profile.userid);

                    // 缓存中没有时，改用当前用户信息
                    if (user_db == null) {
                        user_db = ServiceManager.vchatUserHelperService == null ? null : ServiceManager.vchatUserHelperService.getCurrentUserInfo();
                        // With neither record available, nothing is written to the cache or the
                        // member list and no RoomZoneEvent is posted.
                        if (user_db == null) {
                            // Before returning, the head and the flag are released and the next
                            // fetch is started, so the queue keeps moving.
                            removePending(userId);
                            requestInFlight.set(false);
                            fetchNextProfile();
                            return;
                        }
                    }

                    // These fields overwrite whatever the chosen record held, including its user
                    // id.
                    user_db.setName(profile.name);
                    user_db.setAvatar(profile.avatar);
                    user_db.setSex(profile.sex);
                    user_db.setUserId(profile.userid);
                    // Distance and time are copied only when a location is present; otherwise the
                    // record keeps its previous values.
                    if (profile.location != null) {
                        user_db.setDistance(profile.location.distance);
                        user_db.setTimeesc(profile.location.getTimeesc());
                    }
                    // Only a positive offical value changes the communicated flag; zero or a
                    // negative value leaves it as it was.
                    if (profile.offical > 0) {
                        user_db.setIsCommunicated(2);
                    }

                    //更新缓存的用户信息
                    if (ServiceManager.vchatUserHelperService != null) {
                        ServiceManager.vchatUserHelperService.updateUserInfo(user_db);
                    }

                    //更新房间成员数据
                    if (RoomMemberManager.getInstance().getMember(profile.userid) == null) {
                        RoomMemberInfo room_local = new RoomMemberInfo();
                        room_local.userid = profile.userid;
                        room_local.uid = "";
                        room_local.age = profile.age;
                        room_local.sex = profile.sex;
                        room_local.name = profile.name;
                        room_local.avatar = profile.avatar;
                        room_local.relation = profile.relation;
                        room_local.sign = profile.sign;
                        room_local.city = profile.city;
                        room_local.constellation = profile.constellation;
                        room_local.decorators = profile.decorators;
                        room_local.userRights = profile.userRights;
                        room_local.familyInfo = profile.familyInfo;
                        room_local.isMysteryMen = profile.isMysteryMen;
                        room_local.mysteryMen = profile.mysteryMen;
                        room_local.updateFollowerEntity();
                        RoomMemberManager.getInstance().addMemberIfAbsent(room_local);
                    }

                    // Posted for each saved profile, whether or not a room member was added.
                    EventBusUtil.postEvent(new RoomZoneEvent(profile.userid));
                }
            } catch (Exception e) {
                // The exception is caught and printed here, so the cleanup below still runs and
                // the queue keeps moving.
                e.printStackTrace();
            }
            removePending(userId);
            requestInFlight.set(false);
            fetchNextProfile();
        }

    }
}
