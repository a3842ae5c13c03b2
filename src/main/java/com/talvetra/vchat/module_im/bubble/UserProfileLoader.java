/*
 * Loads a user profile for an id and passes it to a callback on the main thread. The local user
 * database is read first, and the profile API is called only when no stored row exists.
 * loadProfile builds one RxJava chain: queryLocalOrRemote runs on an io thread and either posts
 * the stored user to the callback or emits the id. fetchRemoteProfile then turns the id into a
 * request through getProfileApi. The remote response is copied field by field into a new VchatUser
 * before the callback. Errors are swallowed, so a failed or rejected request never reaches the
 * callback.
 */
package com.talvetra.vchat.module_im.bubble;

import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.api.service.UserProfileService;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_im.db.VchatUserHelper;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class UserProfileLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取profile
     */
    public static void loadProfile(String id, ProfileCallback callback) {
        if (PatchProxy.proxy(new Object[]{id, callback}, (Object) null, changeQuickRedirect, true, 38097, new Class[]{String.class, ProfileCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // A blank id or a null callback returns before any database or network work.
        if (TextFormatUtils.isBlank(id) || callback == null) return;
        // The create block, and with it the database read, runs on an io thread.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            queryLocalOrRemote(id, callback, emitter);
        }).subscribeOn(Schedulers.io())
                .flatMap((Function) ((Function<String, Observable>) id2 -> {
                    return fetchRemoteProfile(id2);
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // onSubscribe ignores the Disposable, so the caller has no handle to cancel
                    // the load.
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Network or parsing errors end the chain without calling the callback.
                    public void onError(Throwable e) {
                    }

                    public void onComplete() {
                    }

                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(Object o) {
                        if (PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 38103, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        handleResponse((VchatResponse) o);
                    }

                    public void handleResponse(VchatResponse<OtherProfileResponse> r) {
                        if (PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, 38102, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        VLog.info("GetUserProfileFromDbAndNet", "异步返回 ");
                        // A response that is not ok, or lacks data or profile, is dropped without
                        // calling back.
                        if (r.isOk() && r.getData() != null && r.getData().profile != null) {
                            BaseProfileNoCompanionResponse.Profile profile = r.getData().profile;
                            VLog.info("GetUserProfileFromDbAndNet", "异步返回 :" + profile.name);
                            VchatUser user = new VchatUser();
                            user.setName(profile.name);
                            user.setAvatar(profile.avatar);
                            user.setSex(profile.sex);
                            user.setUserId(profile.userid);
                            user.setAvatarLabel(profile.avatarLabel);
                            // Distance and timeesc are filled only when location is present;
                            // otherwise they keep the VchatUser defaults.
                            if (profile.location != null) {
                                user.setDistance(profile.location.distance);
                                user.setTimeesc(profile.location.getTimeesc());
                            }
                            // A positive offical value also sets isCommunicated to 2; other users
                            // keep the default.
                            if (profile.offical > 0) {
                                user.setIsCommunicated(2);
                            }
                            user.setOffical(profile.offical);

                            //灰名单，黑名单标识
                            user.setIs_spam(profile.is_spam);
                            // Generic ext columns carry these values: ext_str1 holds spam_type,
                            // ext_int1 holds spam_time and ext_str2 holds the wealth icon, so
                            // readers of VchatUser must use the same mapping.
                            user.setExt_str1(profile.spam_type);
                            user.setExt_int1(profile.spam_time);
                            if (profile.wealth != null) {
                                user.setExt_str2(profile.wealth.icon);
                            }

                            callback.callBack(user);
                        }
                    }
                });
    }

    /**
     * Exactly one branch runs and then the stream completes, so a profile comes from the database
     * or from the network, never both.
     */
    private static void queryLocalOrRemote(String id, ProfileCallback callback, ObservableEmitter emitter) throws Exception {
        if (PatchProxy.proxy(new Object[]{id, callback, emitter}, (Object) null, changeQuickRedirect, true, 38100, new Class[]{String.class, ProfileCallback.class, ObservableEmitter.class}, Void.TYPE).isSupported) {
            return;
        }
        VLog.info("GetUserProfileFromDbAndNet", "解析前: " + id);
        VchatUser user = VchatUserHelper.getInstance().getUser(id);
        if (user != null) {
            VLog.info("GetUserProfileFromDbAndNet", "数据库返回: " + user.getName());
            // On a local hit the stored user reaches the callback through the main handler, and
            // nothing is emitted, so no request is made.
            ThreadPool.INSTANCE.getMainHandler().post(() -> notifyCallBack(callback, user));
        } else {
            VLog.info("GetUserProfileFromDbAndNet", "异步取 ");
            // On a miss the id goes downstream to the flatMap and starts the remote fetch.
            emitter.onNext(id);
        }

        emitter.onComplete();
    }

    private static void notifyCallBack(ProfileCallback callback, VchatUser user) {
        if (PatchProxy.proxy(new Object[]{callback, user}, (Object) null, changeQuickRedirect, true, 38101, new Class[]{ProfileCallback.class, VchatUser.class}, Void.TYPE).isSupported) {
            return;
        }
        callback.callBack(user);
    }

    private static Observable fetchRemoteProfile(String id2) throws Exception {
        PatchProxyResult isSupported = PatchProxy.proxy(new Object[]{id2}, (Object) null, changeQuickRedirect, true, 38099, new Class[]{String.class}, Observable.class);
        // Only the id is meaningful here; the remaining arguments are passed as null, null and 0.
        return isSupported.isSupported ? (Observable) isSupported.result : getProfileApi().getUserProfileSimple(id2, (String) null, (String) null, 0);
    }

    private static UserProfileService getProfileApi() {
        PatchProxyResult isSupported = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 38098, new Class[0], UserProfileService.class);
        // The service is obtained from ServiceLocator on every remote load and is not kept in a
        // field.
        return isSupported.isSupported ? (UserProfileService) isSupported.result : ServiceLocator.instance.createDefaultService(UserProfileService.class);
    }

    /**
     * Invoked on the main thread on both the database path and the network path.
     */
    public interface ProfileCallback {
        void callBack(VchatUser vchatUser);
    }
}
