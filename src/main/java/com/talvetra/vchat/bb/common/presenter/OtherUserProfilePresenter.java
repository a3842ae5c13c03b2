/*
 * Backs a screen showing another user's profile: it loads and silently refreshes that profile
 * through UserProfileRepository, toggles follow through FollowActions or FollowService, and passes
 * login events to the view. The view is stored in BasePresenter through setMvpView, and each
 * network callback that touches it reads it back with super.getMvpView() and skips the call when
 * it is null. The event subscriber is registered on ON_CREATE and unregistered on ON_DESTROY, so
 * the presenter has to be observing a Lifecycle for login events to arrive. Only refreshes are
 * guarded by the requesting flag and lastUserId; loadProfile and the follow calls have no such
 * guard and no network check.
 */
package com.talvetra.vchat.bb.common.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.app.common.event.LoginEvent;
import com.talvetra.vchat.bb.common.follow.FollowActions;
import com.talvetra.vchat.bb.common.follow.FollowService;
import com.talvetra.vchat.bb.common.follow.UserProfileRepository;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.bb.common.view.CommonViewHook;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class OtherUserProfilePresenter extends BasePresenter {
    /**
     * Static hook passed to the PatchProxy.proxy guard in each guarded method; when the guard
     * reports isSupported, the method returns without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * profileService serves both loadProfile and refreshProfile; toggleFollowAt and followUser go
     * to the two follow clients on the next lines.
     */
    private UserProfileRepository profileService = new UserProfileRepository();
    private FollowActions followService = new FollowActions();
    private FollowService relationService = new FollowService();
    /**
     * Between ON_CREATE and ON_DESTROY this subscriber receives events and treats each one as a
     * LoginEvent.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // Forwards the generic event to the typed handler below.
        @Override
        public void onEventMainThread(BaseEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 18564, new Class[]{BaseEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // The cast routes the event to the LoginEvent overload rather than back into this
            // method.
            onEventMainThread((LoginEvent)event);
        }

        public void onEventMainThread(LoginEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 18563, new Class[]{LoginEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // No null check here, so this relies on a view being attached whenever an event
            // arrives while the subscriber is registered.
            OtherUserProfilePresenter.this.getView().onLoginEvent();
        }
    };

    @Override
    public void attachView(MvpView a_) {
        if (PatchProxy.proxy(new Object[]{a_}, this, changeQuickRedirect, false, 18562, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Casts to CommonViewHook and forwards to the typed overload; any other MvpView throws
        // ClassCastException here.
        this.attachView((CommonViewHook)a_);
    }

    @Override
    public MvpView getMvpView() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18561, new Class[0], MvpView.class);
        if (patchProxyResult.isSupported) {
            return (MvpView)patchProxyResult.result;
        }
        return this.getView();
    }

    /**
     * Fires only once this presenter has been added as an observer of a Lifecycle; otherwise the
     * subscriber is never registered.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18550, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.eventSubscriber.register();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18551, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Pairs with the registration in onCreate so events stop reaching a destroyed screen.
        this.eventSubscriber.unregister();
    }

    public void attachView(CommonViewHook view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 18552, new Class[]{CommonViewHook.class}, Void.TYPE).isSupported) {
            return;
        }
        // The view lives in BasePresenter, not in a field here; the callbacks read it back through
        // super.getMvpView().
        this.setMvpView(view);
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18553, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clearing the view makes later callbacks skip their view calls; nothing here stops
        // requests already in flight.
        this.setMvpView(null);
    }

    public CommonViewHook getView() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18555, new Class[0], CommonViewHook.class);
        if (patchProxyResult.isSupported) {
            return (CommonViewHook)patchProxyResult.result;
        }
        // Casts whatever BasePresenter holds, so getView returns null when no view is attached.
        return (CommonViewHook)super.getMvpView();
    }

    /**
     * Guards refreshProfile so only one refresh runs at a time. It is cleared on success, on
     * error and on failure.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Id of the last user whose refresh got any onSuccess reply; written only there and read at
     * the start of refreshProfile.
     */
    private String lastUserId = null;

    /**
     * No network check and no guard, so overlapping calls each send a request and each reply
     * reaches the view; the callback captures userId so every result is reported with the id it
     * was requested for.
     */
    public void loadProfile(final String userId, String mainRoomId, String roomId, int roomApv) {
        if (PatchProxy.proxy(new Object[]{userId, mainRoomId, roomId, roomApv}, this, changeQuickRedirect, false, 18556, new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.profileService.loadOtherProfile(userId, mainRoomId, roomId, roomApv, new ResponseCallback<OtherProfileResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<OtherProfileResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18565, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    // A reply counts as loaded only when it is ok and has data; otherwise the view
                    // gets onProfileLoadFailed with the full response, while onError and onFailure
                    // pass a null response, so the view must accept null there.
                    if (response.isOk() && response.getData() != null) {
                        ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onProfileLoaded(userId, response.getData());
                    } else {
                        ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onProfileLoadFailed(userId, response);
                    }
                }

            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18568, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Both onComplete and dissMissLoading hide the loading indicator, so hideLoading
                // may run twice for one request.
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).hideLoading();
                }

            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18567, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onProfileLoadFailed(userId, (VchatResponse)null);
                }

            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18569, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).showLoading();
                }

            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18570, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).hideLoading();
                }

            }

            @Override
            public void onFailure(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18566, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onProfileLoadFailed(userId, (VchatResponse)null);
                }

            }
        });
    }

    /**
     * A silent refresh: its loading hooks are empty and failures reach no view method; only an ok
     * reply with data reaches the view, through onProfileRefreshed. Without network it returns
     * before the flag is touched, so nothing is left locked.
     */
    public void refreshProfile(final String userId, String source, String fid, int flag) {
        if (PatchProxy.proxy(new Object[]{userId, source, fid, flag}, this, changeQuickRedirect, false, 18557, new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            return;
        }
        // compareAndSet lets only the caller that flips requesting from false to true send a
        // request; a call arriving while it is true is dropped, not queued.
        if (this.requesting.compareAndSet(false, true)) {
            // When userId equals lastUserId the flag is cleared at once, so only a refresh for a
            // different user holds the guard. With lastUserId "u1", two quick calls for "u1" both
            // send; two quick calls for "u2" send once, and the second is dropped until a reply
            // clears the flag. TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(this.lastUserId, userId)) {
                this.requesting.set(false);
            }

            this.profileService.loadOtherProfile(userId, source, fid, flag, new ResponseCallback<OtherProfileResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<OtherProfileResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18571, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The view is called only for an ok reply with data and an attached view; in
                    // every other case the reply is ignored.
                    if (OtherUserProfilePresenter.super.getMvpView() != null && response.isOk() && response.getData() != null) {
                        ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onProfileRefreshed(userId, response.getData());
                    }

                    // Runs on every onSuccess, even when the reply was not ok, had no data or no
                    // view was attached; the flag is cleared after lastUserId is set.
                    OtherUserProfilePresenter.this.lastUserId = userId;
                    OtherUserProfilePresenter.this.requesting.set(false);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18572, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // Errors clear the flag but leave lastUserId as it was, so a failed refresh of
                    // a new user is still guarded on its next attempt.
                    OtherUserProfilePresenter.this.requesting.set(false);
                }

                // The empty loading and completion hooks keep this refresh from showing any
                // indicator.
                @Override
                public void dissMissLoading() {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onFailure(String msg) {
                    // Same as onError: the message is discarded and only the flag is cleared.
                    OtherUserProfilePresenter.this.requesting.set(false);
                }

                @Override
                public void showLoading() {
                }
            });
        }

    }

    public void toggleFollow(FollowToggleRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 18558, new Class[]{FollowToggleRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        // Position 0 means a successful reply with data gets itemPosition 0.
        this.toggleFollowAt(request, 0);
    }

    public void toggleFollowAt(final FollowToggleRequest request, final int position) {
        if (PatchProxy.proxy(new Object[]{request, position}, this, changeQuickRedirect, false, 18559, new Class[]{FollowToggleRequest.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The position is not sent; the callback captures it and writes it into the reply's data.
        this.followService.toggleFollow(request, new ResponseCallback<FollowToggleResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<FollowToggleResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18573, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    // A response without data goes to the view as it is; the view shows its em.
                    if (response.getData() != null) {
                        // toggleFollowAt(req, 2) gives data with itemPosition 2, which the view
                        // receives together with req.remoteid.
                        response.getData().itemPosition = position;
                    }
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onFollowToggled(request.remoteid, response);
                }

            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18576, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).hideLoading();
                }

            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18575, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Errors and failures both end in onRequestError, with no detail passed to the
                // view.
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onRequestError();
                }

            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18577, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).showLoading();
                }

            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18578, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).hideLoading();
                }

            }

            @Override
            public void onFailure(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18574, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The failure message is not forwarded; the view gets the same signal as for
                // onError.
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onRequestError();
                }

            }
        });
    }

    /**
     * profile must be non-null; only its userid is sent, and the callbacks read profile.userid
     * again when they run, so they report whatever the bean holds at that moment.
     */
    public void followUser(final OtherUserProfileBean profile) {
        if (PatchProxy.proxy(new Object[]{profile}, this, changeQuickRedirect, false, 18560, new Class[]{OtherUserProfileBean.class}, Void.TYPE).isSupported) {
            return;
        }

        this.relationService.toggleFollow(profile.userid, new ResponseCallback<FollowToggleResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<FollowToggleResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 18579, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    // Success depends only on isOk and the data is not examined; a reply that is
                    // not ok passes its em text, while onError and onFailure below report false
                    // with a null message.
                    if (response.isOk()) {
                        ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onFollowResult(profile.userid, true, (String)null);
                    } else {
                        ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onFollowResult(profile.userid, false, response.getEm());
                    }
                }

            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18582, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // onComplete and dissMissLoading both call hideLoading, so it may run twice for
                // one request.
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).hideLoading();
                }

            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18583, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).showLoading();
                }

            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18584, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).hideLoading();
                }

            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18581, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onFollowResult(profile.userid, false, (String)null);
                }

            }

            @Override
            public void onFailure(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18580, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (OtherUserProfilePresenter.super.getMvpView() != null) {
                    ((CommonViewHook)OtherUserProfilePresenter.super.getMvpView()).onFollowResult(profile.userid, false, (String)null);
                }

            }
        });
    }

    public void showNetError() {

    }
}
