/*
 * Loads a user's profile over the network and passes the outcome to an attached UserProfileView,
 * through two request overloads that each allow only one call in flight. A view is bound by
 * attachView or attachUserProfileView and cleared by detachView; every callback reads the current
 * view and skips it when null, so results that arrive after detach reach no view. Both overloads
 * create the UserProfileRepository lazily, check network availability through DeviceInfo, and show
 * a network error string through the view when the check fails. The two AtomicBoolean flags are
 * independent, so one call of each overload can run at the same time.
 */
package com.talvetra.vchat.bb.common.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.app.common.api.response.UserProfileResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.follow.UserProfileRepository;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.view.UserProfileView;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserProfilePresenter extends BasePresenter {

    /**
     * Read by every PatchProxy.isSupport guard here, including those inside the anonymous
     * callbacks; when support is reported, the call goes to accessDispatch and the body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Guard for the three-argument overload. It is set by compareAndSet before the request and
     * cleared in onSuccess, onFailure, onError, or when no request is made; onComplete and the
     * loading callbacks leave it alone.
     */
    private AtomicBoolean accountLoading = new AtomicBoolean(false);
    /**
     * Guard for the four-argument overload, with the same set and clear points as accountLoading
     * but independent of it.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * Created on the first request by either overload and reused by both afterwards.
     */
    private UserProfileRepository profileApi;

    /**
     * Returns whatever getView holds, cast to UserProfileView through getProfileView, so it is
     * null when no view is attached.
     */
    public MvpView createView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18720, new Class[0], MvpView.class)) {
            return (MvpView) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18720, new Class[0], MvpView.class);
        }
        return getProfileView();
    }

    /**
     * The MvpView passed here must be a UserProfileView; any other type throws ClassCastException
     * at the cast.
     */
    @Override
    public void attachView(MvpView v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 18721, new Class[]{MvpView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 18721, new Class[]{MvpView.class}, Void.TYPE);
        } else {
            attachUserProfileView((UserProfileView) v);
        }
    }

    public void attachUserProfileView(UserProfileView view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 18713, new Class[]{UserProfileView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 18713, new Class[]{UserProfileView.class}, Void.TYPE);
        } else {
            setMvpView(view);
        }
    }

    /**
     * After the view is cleared, pending callbacks find getView null and skip their view calls,
     * but they still clear the loading flags when they arrive.
     */
    @Override
    public void detachView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18714, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18714, new Class[0], Void.TYPE);
        } else {
            super.setMvpView(null);
        }
    }

    public UserProfileView getProfileView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18716, new Class[0], UserProfileView.class)) {
            return (UserProfileView) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18716, new Class[0], UserProfileView.class);
        }
        return (UserProfileView) getView();
    }

    /**
     * Only the first call runs while a request from this overload is pending, and later calls
     * return silently. The request also needs accountRouterService, whose getUserId becomes the
     * first argument to loadUserProfile.
     */
    public void requestUserProfile(String remoteId, String profileUserId, int business) {
        if (PatchProxy.isSupport(new Object[]{remoteId, profileUserId, new Integer(business)}, this, changeQuickRedirect, false, 18717, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{remoteId, profileUserId, new Integer(business)}, this, changeQuickRedirect, false, 18717, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // compareAndSet changes false to true atomically, so of two overlapping calls exactly one
        // goes on.
        if (!accountLoading.compareAndSet(false, true)) {
            return;
        }
        if (null == profileApi) {
            profileApi = new UserProfileRepository();
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable() && null != ServiceManager.accountRouterService) {
            profileApi.loadUserProfile(ServiceManager.accountRouterService.getUserId(),
                    remoteId, profileUserId, business, new ResponseCallback<UserProfileResponse>() {

                        @Override
                        public void onSuccess(VchatResponse<UserProfileResponse> response) {
                            if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 18722, new Class[]{VchatResponse.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 18722, new Class[]{VchatResponse.class}, Void.TYPE);
                                return;
                            }
                            // The flag is cleared before the view is told, so a view that requests
                            // again from inside onUserProfileLoaded is not blocked.
                            accountLoading.set(false);
                            UserProfileView view = (UserProfileView) getView();
                            if (view != null) {
                                view.onUserProfileLoaded(response);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 18723, new Class[]{String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 18723, new Class[]{String.class}, Void.TYPE);
                                return;
                            }
                            // Failure and error are reported to the view the same way, and the msg
                            // text is not passed on.
                            accountLoading.set(false);
                            if (null != getView()) {
                                ((UserProfileView) getView()).onUserProfileLoadFailed();
                            }
                        }

                        @Override
                        public void onError() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18724, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18724, new Class[0], Void.TYPE);
                                return;
                            }
                            accountLoading.set(false);
                            if (null != getView()) {
                                ((UserProfileView) getView()).onUserProfileLoadFailed();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18725, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18725, new Class[0], Void.TYPE);
                                return;
                            }
                            if (null != getView()) {
                                ((UserProfileView) getView()).hideLoading();
                            }
                        }

                        @Override
                        public void showLoading() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18726, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18726, new Class[0], Void.TYPE);
                                return;
                            }
                            if (null != getView()) {
                                ((UserProfileView) getView()).showLoading();
                            }
                        }

                        @Override
                        public void dissMissLoading() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18727, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18727, new Class[0], Void.TYPE);
                                return;
                            }
                            if (null != getView()) {
                                ((UserProfileView) getView()).hideLoading();
                            }
                        }
                    });
        } else {
            // Reached when the network check fails or accountRouterService is null; the flag is
            // cleared afterwards so the next call can try again.
            showNetError();
            accountLoading.set(false);
        }
    }

    /**
     * Same flow as the three-argument overload, but it sends toAId as given instead of the
     * logged-in user's id, needs no accountRouterService, and is guarded by loading instead of
     * accountLoading.
     */
    public void requestUserProfile(String toAId, String toId, String profileUserId, int business) {
        if (PatchProxy.isSupport(new Object[]{toAId, toId, profileUserId, new Integer(business)}, this, changeQuickRedirect, false, 18718, new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{toAId, toId, profileUserId, new Integer(business)}, this, changeQuickRedirect, false, 18718, new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        if (null == profileApi) {
            profileApi = new UserProfileRepository();
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            profileApi.loadUserProfile(toAId, toId, profileUserId, business, new ResponseCallback<UserProfileResponse>() {

                @Override
                public void onSuccess(VchatResponse<UserProfileResponse> response) {
                    if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 18728, new Class[]{VchatResponse.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 18728, new Class[]{VchatResponse.class}, Void.TYPE);
                        return;
                    }
                    // Cleared before the view is notified, so a follow-up request made from the
                    // view's handler is accepted.
                    loading.set(false);
                    UserProfileView view = (UserProfileView) getView();
                    if (view != null) {
                        view.onUserProfileLoaded(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 18729, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 18729, new Class[]{String.class}, Void.TYPE);
                        return;
                    }
                    // As in the other overload, the failure message is dropped and the view only
                    // gets onUserProfileLoadFailed.
                    loading.set(false);
                    if (null != getView()) {
                        ((UserProfileView) getView()).onUserProfileLoadFailed();
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18730, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18730, new Class[0], Void.TYPE);
                        return;
                    }
                    loading.set(false);
                    if (null != getView()) {
                        ((UserProfileView) getView()).onUserProfileLoadFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18731, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18731, new Class[0], Void.TYPE);
                        return;
                    }
                    if (null != getView()) {
                        ((UserProfileView) getView()).hideLoading();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18732, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18732, new Class[0], Void.TYPE);
                        return;
                    }
                    if (null != getView()) {
                        ((UserProfileView) getView()).showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18733, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18733, new Class[0], Void.TYPE);
                        return;
                    }
                    if (null != getView()) {
                        ((UserProfileView) getView()).hideLoading();
                    }
                }
            });
        } else {
            showNetError();
            // Clearing after showNetError lets the user retry once the network is back.
            loading.set(false);
        }
    }

    /**
     * Resolves the bbc_net_error string with the attached view's own context and passes it to
     * showError; it does nothing when no view is attached.
     */
    public void showNetError() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18719, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18719, new Class[0], Void.TYPE);
            return;
        }
        if (null != getView()) {
            ((UserProfileView) getView()).showError(((UserProfileView) getView()).getContext().getString(R.string.bbc_net_error));
        }
    }
}
