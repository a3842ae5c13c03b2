/*
 * Fetches user profile data through UserProfileService with RxJava and reports each stage of the
 * request to a ResponseCallback. Four profile loaders share one shape: the request runs on the io
 * scheduler and results arrive on the Android main thread. Subscribing shows loading, and the
 * response goes to onSuccess, after which the profile's avatar-frame or decorator data is stored
 * in UserListCache under currentMoment. A failure goes to onError, and completion ends loading.
 * The service is built lazily by getApiService and reused by every call on the same instance.
 * loadAdditionalProperties follows the same path but only forwards successful responses.
 */
package com.talvetra.vchat.bb.common.follow;

import com.talvetra.vchat.app.common.api.response.NewHomeUserProfile;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.AdditionalProperties;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.common.helper.UserListCache;
import com.talvetra.vchat.bb.common.api.service.UserProfileService;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONArray;

public class UserProfileRepository {
    /**
     * Nothing in this class assigns it, so it stays null unless other code sets it. Every method
     * below hands it to PatchProxy.proxy first and returns at once when the result reports
     * isSupported, skipping its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built on the first getApiService call and read only through that method, so no request is
     * made on a null service.
     */
    private UserProfileService apiService;

    /**
     * Starts the request as soon as it is called; the subscription is not stored, so the caller
     * learns of the outcome only through the callback, which may be null at every step.
     */
    public void loadNewHomeProfile(String currentMoment, String uid,int live, ResponseCallback<NewHomeUserProfile> callback) {
        // When a patch claims this call, the method returns here and no request or callback
        // happens.
        if (PatchProxy.proxy(new Object[]{currentMoment, uid,new Integer(live), callback}, this, changeQuickRedirect, false, 18236, new Class[]{String.class, String.class,Integer.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // subscribeOn moves the network call off the caller's thread and observeOn moves the
        // Observer methods below onto the main thread. doOnSubscribe fires during subscribe(), on
        // the calling thread, before any response arrives.
        getApiService().getNewHomeUserProfile( currentMoment, uid,live).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            public void accept(Disposable disposable) throws Exception {
                UserProfileRepository.showLoadingNewHome(callback, disposable);
            }
        })
                .subscribe(new Observer<VchatResponse<NewHomeUserProfile>>() {
                    // The Disposable handed over here is dropped, so this class cannot cancel the
                    // request once it has started.
                    public void onSubscribe(Disposable disposable) {
                    }


                    // All work is passed to handleResponse. The patch check uses Object.class as
                    // the parameter type here, unlike the VchatResponse.class check in
                    // handleResponse.
                    public void onNext(VchatResponse<NewHomeUserProfile> responseComplete) {
                        if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect,
                                false, 18249, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        handleResponse(responseComplete);
                    }

                    // onSuccess is called before any null check, so the callback gets the response
                    // even when its data or profile is null. For example, a response with data but
                    // a null profile still reaches onSuccess, but the cache is left untouched.
                    public void handleResponse(VchatResponse<NewHomeUserProfile> responseComplete) {
                        if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect, false, 18246, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(responseComplete);
                        }
                        if (responseComplete.getData() == null) {
                            return;
                        }
                        if (responseComplete.getData().getProfile() == null) {
                            return;
                        }
                        // This loader caches the profile's avatar frame, whereas the other loaders
                        // cache profile.decorators; both are keyed by currentMoment.
                        UserListCache.INSTANCE.putUsers(currentMoment,responseComplete.getData().getProfile().getAvatarFrame());
                    }

                    // In RxJava, onComplete does not follow onError, so after a failure
                    // dissMissLoading is not called from this class; the callback's onError is the
                    // only end signal.
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 18247, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // The stream finished normally. This loader ends with dissMissLoading, while
                    // loadOtherProfile and loadOtherProfileSecondary call onComplete instead.
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18248, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }

    /**
     * Runs from doOnSubscribe on the thread that called loadNewHomeProfile. The patch check passes
     * null as the instance because a static method has no this.
     */
    private static void showLoadingNewHome(ResponseCallback callback, Disposable disposable) throws Exception {
        if (PatchProxy.proxy(new Object[]{callback, disposable}, (Object) null, changeQuickRedirect, true, 18245, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Works like loadNewHomeProfile but also sends roomId and calls getUserProfile. It caches
     * profile.decorators rather than an avatar frame.
     */
    public void loadUserProfile(String currentMoment, String uid,String roomId,int live, ResponseCallback<UserProfileResponse> callback) {
        if (PatchProxy.proxy(new Object[]{currentMoment, uid,roomId,new Integer(live), callback}, this, changeQuickRedirect, false, 18237, new Class[]{String.class, String.class,String.class,Integer.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        getApiService().getUserProfile( currentMoment, uid,roomId,live).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            public void accept(Disposable disposable) throws Exception {
                UserProfileRepository.showLoadingUserProfile(callback, disposable);
            }
        })
                .subscribe(new Observer<VchatResponse<UserProfileResponse>>() {

                    public void onSubscribe(Disposable disposable) {
                    }
                    public void onNext(VchatResponse<UserProfileResponse> responseComplete) {
                        if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect,
                                false, 18253, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        handleResponse(responseComplete);
                    }
                    // onSuccess fires first; the cache is updated only when both data and its
                    // public profile field are non-null.
                    public void handleResponse(VchatResponse<UserProfileResponse> responseComplete) {
                        if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect, false, 18250, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(responseComplete);
                        }
                        if (responseComplete.getData() == null) {
                            return;
                        }
                        // The profile is read as a public field of the response data, not through
                        // a getter as in loadNewHomeProfile.
                        BaseProfileNoCompanionResponse.Profile profile = responseComplete.getData().profile;
                        if (profile == null) {
                            return;
                        }

                        UserListCache.INSTANCE.putUsers(currentMoment,profile.decorators);
                    }

                    // After an error no completion event follows, so dissMissLoading is not
                    // reached on this path.
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 18251, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // Normal completion ends loading through dissMissLoading, matching
                    // loadNewHomeProfile.
                    public void onComplete() {

                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18252, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.dissMissLoading();
                        }
                    }
                });
    }


    /**
     * Called from doOnSubscribe on the caller's thread, before the io work begins; a null callback
     * makes it a no-op.
     */
    private static void showLoadingUserProfile(ResponseCallback callback, Disposable disposable) throws Exception {
        if (PatchProxy.proxy(new Object[]{callback, disposable}, (Object) null, changeQuickRedirect, true, 18244, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Same flow as loadUserProfile but calls getUserProfileSimple and delivers an
     * OtherProfileResponse. Completion is reported through callback.onComplete instead of
     * dissMissLoading.
     */
    public void loadOtherProfile(String currentMoment, String uid,String roomId,int live, ResponseCallback<OtherProfileResponse> callback) {
        if (PatchProxy.proxy(new Object[]{currentMoment, uid,roomId,new Integer(live), callback}, this, changeQuickRedirect, false, 18238, new Class[]{String.class, String.class,String.class,Integer.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        getApiService().getUserProfileSimple( currentMoment, uid,roomId,live).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            public void accept(Disposable disposable) throws Exception {
                UserProfileRepository.showLoadingOtherProfile(callback, disposable);
            }
        })
                .subscribe(new Observer<VchatResponse<OtherProfileResponse>>() {
                    public void onSubscribe(Disposable disposable) {
                    }

                    public void onNext(VchatResponse<OtherProfileResponse> responseComplete) {
                        if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect,
                                false, 18257, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        handleResponse(responseComplete);
                    }

                    // Whether or not the data holds a profile, the callback still gets onSuccess
                    // first; the decorators are cached only when a profile is present.
                    public void handleResponse(VchatResponse<OtherProfileResponse> responseComplete) {
                        if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect, false, 18254, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(responseComplete);
                        }
                        if (responseComplete.getData() == null) {
                            return;
                        }
                        BaseProfileNoCompanionResponse.Profile profile = responseComplete.getData().profile;
                        if (profile == null) {
                            return;
                        }
                        UserListCache.INSTANCE.putUsers(currentMoment,profile.decorators);
                    }

                    // On failure the callback gets onError with no Throwable, and neither
                    // onComplete nor dissMissLoading follows from this class.
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 18255, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // Unlike the first two loaders, a normal end calls callback.onComplete, so a
                    // callback shared with loadUserProfile sees different end signals from the two
                    // methods.
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18256, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }


    /**
     * Shows loading at subscribe time for loadOtherProfile; it is separate from the other
     * showLoading helpers only in its patch check.
     */
    private static void showLoadingOtherProfile(ResponseCallback callback, Disposable disposable) throws Exception {
        if (PatchProxy.proxy(new Object[]{callback, disposable}, (Object) null, changeQuickRedirect, true, 18243, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Identical to loadOtherProfile except that it calls getRoomCardProfile. It has the same
     * callback order and caching, and it also ends with onComplete.
     */
    public void loadOtherProfileSecondary(String currentMoment, String uid,String roomId,int live, ResponseCallback<OtherProfileResponse> callback) {
        if (PatchProxy.proxy(new Object[]{currentMoment, uid,roomId,new Integer(live), callback}, this, changeQuickRedirect, false, 18239, new Class[]{String.class, String.class,String.class,Integer.TYPE, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        getApiService().getRoomCardProfile( currentMoment, uid,roomId,live).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            public void accept(Disposable disposable) throws Exception {
                UserProfileRepository.showLoadingOtherProfileCall(callback, disposable);
            }
        })
                .subscribe(new Observer<VchatResponse<OtherProfileResponse>>() {
                    public void onSubscribe(Disposable disposable) {
                    }

                    public void onNext(VchatResponse<OtherProfileResponse> responseComplete) {
                        if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect,
                                false, 18261, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        handleResponse(responseComplete);
                    }

                    // onSuccess first, then decorators go into UserListCache under currentMoment
                    // when data and profile are both present.
                    public void handleResponse(VchatResponse<OtherProfileResponse> responseComplete) {
                        if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect, false, 18258, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(responseComplete);
                        }
                        if (responseComplete.getData() == null) {
                            return;
                        }
                        BaseProfileNoCompanionResponse.Profile profile = responseComplete.getData().profile;
                        if (profile == null) {
                            return;
                        }
                        UserListCache.INSTANCE.putUsers(currentMoment,profile.decorators);
                    }

                    // Only onError reaches the callback here; there is no end-of-loading call on
                    // this path.
                    public void onError(Throwable th) {
                        if (PatchProxy.proxy(new Object[]{th}, this, changeQuickRedirect, false, 18259, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    // A normal finish reports onComplete to the callback, as loadOtherProfile
                    // does.
                    public void onComplete() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18260, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });
    }



    /**
     * Used as the doOnSubscribe step of loadOtherProfileSecondary; it only calls showLoading when
     * a callback is given.
     */
    private static void showLoadingOtherProfileCall(ResponseCallback callback, Disposable disposable) throws Exception {
        if (PatchProxy.proxy(new Object[]{callback, disposable}, (Object) null, changeQuickRedirect, true, 18242, new Class[]{ResponseCallback.class, Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (callback != null) {
            callback.showLoading();
        }
    }

    /**
     * Looks up extra properties for a single id. Unlike the profile loaders it shows no loading
     * and writes nothing to UserListCache, and the callback hears only of successful responses.
     */
    public void loadAdditionalProperties(String str, ResponseCallback<Map<String, AdditionalProperties>> additionalPropertiesCallback) {
        if (PatchProxy.proxy(new Object[]{str, additionalPropertiesCallback}, this, changeQuickRedirect, false, 18240, new Class[]{String.class, ResponseCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // the request takes the id wrapped in a JSON array
        JSONArray jsonArray = new JSONArray();
        // With str "42" the array serializes as ["42"], and that string is what getUserListProfile
        // receives.
        jsonArray.put(str);
        // After the single put above the length is 1, so the request branch is taken.
        if (jsonArray.length() > 0) {
            String jsonString = jsonArray.toString();
            getApiService().getUserListProfile(jsonString).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
                public void accept(Disposable disposable) throws Exception {
                    // acceptDisposable has an empty body, so subscribing has no visible effect for
                    // this request.
                    UserProfileRepository.acceptDisposable(disposable);
                }
            }).subscribe(new Observer<VchatResponse<Map<String, AdditionalProperties>>>() {
                // The Disposable is not kept, so the lookup cannot be cancelled from here.
                public void onSubscribe(Disposable disposable) {

                }

                public void onNext(VchatResponse<Map<String, AdditionalProperties>> responseComplete) {
                    if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect,
                            false, 18263, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    handleResponse(responseComplete);
                }

                // The whole response, including any empty or null map, is passed on unchanged; no
                // cache is updated.
                public void handleResponse(VchatResponse<Map<String, AdditionalProperties>> responseComplete) {
                    if (PatchProxy.proxy(new Object[]{responseComplete}, this, changeQuickRedirect, false, 18262, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (additionalPropertiesCallback != null) {
                        additionalPropertiesCallback.onSuccess(responseComplete);
                    }
                }

                // Failures go to neither the callback nor a log, so a caller waiting on onSuccess
                // gets no signal when the request fails.
                public void onError(Throwable th) {

                }

                // Completion is not reported to additionalPropertiesCallback.
                public void onComplete() {

                }
            });
        }

    }

    /**
     * Runs at subscribe time for loadAdditionalProperties and does nothing with the Disposable.
     */
    private static void acceptDisposable(Disposable disposable) throws Exception {
    }

    /**
     * A service returned by a patch is passed back directly and never stored in apiService.
     * Otherwise the first call builds the service through
     * ServiceLocator.instance.createDefaultService and later calls reuse that same object.
     */
    private UserProfileService getApiService() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18241, new Class[0], UserProfileService.class);
        if (result.isSupported) {
            return (UserProfileService) result.result;
        }
        if (this.apiService == null) {
            this.apiService = ServiceLocator.instance.createDefaultService(UserProfileService.class);
        }
        return this.apiService;
    }
}
