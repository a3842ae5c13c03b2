/*
 * Presenter that loads another user's profile and follows or unfollows that user, passing each
 * result to an OtherProfileView. attachView or bindView stores the view and detachView clears it.
 * Every network callback checks getMvpView for null first, so replies that arrive after detach are
 * dropped. The ON_CREATE lifecycle event registers a subscriber for create-room login events,
 * which dismisses the profile, and ON_DESTROY unregisters it. Each request hands the caller's
 * index back unchanged, so the view can tell which entry a result belongs to.
 */
package com.talvetra.vchat.module_room.oldstyle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.app.common.event.LoginEvent;
import com.talvetra.vchat.app.common.event.CreateRoomLoginEvent;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.subscriber.CreateRoomEventSubscriber;
import com.talvetra.vchat.bb.common.follow.FollowActions;
import com.talvetra.vchat.bb.common.follow.FollowService;
import com.talvetra.vchat.bb.common.follow.UserProfileRepository;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OtherUserProfilePresenter extends BasePresenter {
    /**
     * Robust patch hook. When a patch is loaded, a method's PatchProxy.proxy call reports
     * isSupported and the method returns early with the patch's result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Three separate helpers: the repository loads profiles, followApi toggles follow from a
     * prepared request, and followStateApi toggles follow by user id.
     */
    private UserProfileRepository profileRepository = new UserProfileRepository();
    private FollowActions followApi = new FollowActions();
    private FollowService followStateApi = new FollowService();

    /**
     * Anonymous subscriber that receives nothing until onCreate registers it and stops once
     * onDestory unregisters it.
     */
    private CreateRoomEventSubscriber eventSubscriber = new CreateRoomEventSubscriber() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEventMainThread(CreateRoomLoginEvent loginEvent) {
            if (PatchProxy.proxy(new Object[]{loginEvent}, this, changeQuickRedirect, false, 52360, new Class[]{CreateRoomLoginEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onEventMainThread(loginEvent);
            // Requires a view to be attached when the event arrives, because getProfileView's
            // result is used without a null check.
            getProfileView().dismissProfile();

        }
    };

    @Override
    public void attachView(MvpView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52359, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast throws ClassCastException if the view is not an OtherProfileView.
        bindView((OtherProfileView) view);
    }

    @Override
    public MvpView getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52358, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        } else {
            // Returns the same stored view that getMvpView holds, typed as OtherProfileView.
            return getProfileView();
        }
    }

    public void release() {

    }


    /**
     * Runs only if this presenter is added as an observer of a Lifecycle. Without that, the
     * subscriber is never registered and create-room login events never reach it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52349, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        eventSubscriber.register();
    }

    /**
     * Pairs with onCreate so the subscriber stops receiving events when the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52350, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        eventSubscriber.unregister();
    }


    public void bindView(OtherProfileView profileView) {
        if (PatchProxy.proxy(new Object[]{profileView}, this, changeQuickRedirect, false, 52351, new Class[]{OtherProfileView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Stores the view in BasePresenter. Every callback below reads it back through getMvpView.
        setMvpView(profileView);
    }


    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52352, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Once the view is cleared, the null checks in pending callbacks skip their view updates.
        setMvpView(null);
    }


    public OtherProfileView getProfileView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52354, new Class[0], OtherProfileView.class);
        if (result.isSupported) {
            return (OtherProfileView) result.result;
        } else {
            // Returns null after detachView or before any view is bound.
            return (OtherProfileView) getMvpView();
        }
    }

    /**
     * @param index     项下标
     */
    public void loadProfile(String roomId, String loadProfileExt, String reportSrc, int index, int sceneType) {
        if (PatchProxy.proxy(new Object[]{roomId, loadProfileExt, reportSrc, index, sceneType}, this, changeQuickRedirect, false, 52355, new Class[]{String.class, String.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // index is not sent to the repository. The callback captures it and hands it back through
        // onProfileLoaded.
        profileRepository.loadOtherProfile(roomId, loadProfileExt, reportSrc, sceneType, new ResponseCallback<OtherProfileResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<OtherProfileResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 52362, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    // Only an OK reply with non-null data counts as loaded. An OK reply with null
                    // data, or any non-OK reply, goes to onProfileResponse with the whole
                    // response.
                    if (response.isOk() && response.getData() != null) {
                        ((OtherProfileView) getMvpView()).onProfileLoaded(response.getData(), index);
                    } else {
                        ((OtherProfileView) getMvpView()).onProfileResponse(response);
                    }

                }
            }

            @Override
            public void onFailure(String em) {
                if (PatchProxy.proxy(new Object[]{em}, this, changeQuickRedirect, false, 52363, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Failure and error both pass a null response, so the view must treat null as a
                // failed load. The em text is not passed on.
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onProfileResponse(null);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52364, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onProfileResponse(null);
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52365, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // onComplete and dissMissLoading both end in onLoadingFinished, so that view
                // method should cope with being called more than once.
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52366, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The loading indicator is shown only while a view is attached.
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52367, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onLoadingFinished();
                }
            }
        });
    }

    public void toggleFollow(FollowToggleRequest request, int index) {
        if (PatchProxy.proxy(new Object[]{request, index}, this, changeQuickRedirect, false, 52356, new Class[]{FollowToggleRequest.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        followApi.toggleFollow(request, new ResponseCallback<FollowToggleResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<FollowToggleResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 52368, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Unlike loadProfile, the whole response goes to onFollowToggled whatever its
                // status, together with the captured index.
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onFollowToggled(response, index);
                }
            }

            @Override
            public void onFailure(String em) {
                if (PatchProxy.proxy(new Object[]{em}, this, changeQuickRedirect, false, 52369, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null response marks a failed toggle for the entry at index, and the em text is
                // dropped.
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onFollowToggled(null, index);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52370, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onFollowToggled(null, index);
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52371, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Same loading pattern as loadProfile: completion and dismissal both end in
                // onLoadingFinished.
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52372, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52373, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onLoadingFinished();
                }
            }
        });
    }


    public void toggleFollowByUser(OtherUserProfileBean user, int index) {
        if (PatchProxy.proxy(new Object[]{user, index}, this, changeQuickRedirect, false, 52357, new Class[]{OtherUserProfileBean.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Toggles by the user's id rather than a prepared request. user must be non-null, or
        // reading user.userid throws NullPointerException.
        followStateApi.toggleFollow(user.userid, new ResponseCallback<FollowToggleResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<FollowToggleResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 52374, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    // An OK reply reports true with no message. A non-OK reply reports false with
                    // the server's em text, so a rejected toggle on entry 3 calls
                    // onActionResult(false, 3, em).
                    if (response.isOk()) {
                        ((OtherProfileView) getMvpView()).onActionResult(true, index, null);
                    } else {
                        ((OtherProfileView) getMvpView()).onActionResult(false, index, response.getEm());
                    }
                }
            }

            @Override
            public void onFailure(String em) {
                if (PatchProxy.proxy(new Object[]{em}, this, changeQuickRedirect, false, 52375, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Transport failures report false with a null message, so the view gets no text
                // from the server to show.
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onActionResult(false, index, null);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52376, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onActionResult(false, index, null);
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52377, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Same loading pattern as the other two requests.
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52378, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52379, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getMvpView() != null) {
                    ((OtherProfileView) getMvpView()).onLoadingFinished();
                }
            }
        });
    }
}
