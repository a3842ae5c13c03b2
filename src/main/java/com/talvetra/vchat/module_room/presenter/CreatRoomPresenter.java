/*
 * Forwards room create, quick-create, profile-edit and random-topic requests to a
 * RoomRequestManager and routes each reply to a RoomCreateView. Each request method builds an
 * anonymous ResponseCallback whose handlers map network events onto view calls. Success goes to a
 * result method, failures go to showError, onRequestFailed or a null result, and completion or
 * dismissal goes to onLoadingFinished. attachView sets the view field and detachView clears it,
 * and every handler checks it for null because a reply can arrive after detach. PatchProxy may
 * take over any method first.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.request.CreatRoomRequest;
import com.talvetra.vchat.module_room.api.response.RoomRandomTopic;
import com.talvetra.vchat.module_room.moudle.RoomRequestManager;
import com.talvetra.vchat.module_room.view.RoomCreateView;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.api.response.RoomProfileEditResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CreatRoomPresenter extends BasePresenter {
    // Robust hot-fix hook, looked up by name
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Typed view: null until attachView or setView and again after detachView, which is why each
     * callback rechecks it on every call rather than capturing it once.
     */
    private RoomCreateView view;
    /**
     * Network layer that sends each request and reports back only through the ResponseCallback it
     * is given.
     */
    private RoomRequestManager model = new RoomRequestManager();

    @Override
    public MvpView getView() {
        // When a patch supplies the result, that object is returned as the view instead of the
        // field.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52949, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return getAttachedView();
    }

    @Override
    public void attachView(MvpView mvpView) {
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 52950, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Throws ClassCastException if the view is not a RoomCreateView; setView only stores the
        // field, so getView answers from it alone.
        setView((RoomCreateView) mvpView);
    }

    public void setView(RoomCreateView roomCreateView) {
        this.view = roomCreateView;
    }

    @Override
    public void detachView() {
        // Only the field is cleared; callbacks still pending then find it null and drop their
        // results instead of calling into a detached view.
        this.view = null;
    }

    public RoomCreateView getAttachedView() {
        return this.view;
    }

        public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52943, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Skipped when no view is attached, since the error text is loaded through the view's
        // context.
        if (this.view != null) {
            this.view.showError(this.view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * After a network check, sends a closeRoom request through the model and hands the raw
     * response to onRoomOperationDone; with no network it only shows the net error message and
     * sends nothing.
     */
    public void createRoomQuick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52944, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The network check comes first so no loading indicator is shown for a request that is
        // never sent.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (this.view != null) {
                // Loading is shown here and may be shown again if the model calls the callback's
                // showLoading.
                this.view.showLoading();
            }
            this.model.closeRoom(new ResponseCallback<Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<Object> vchatResponse) {
                    if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 52951, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        // The response is forwarded whole; any check of its status or data is left
                        // to the view.
                        CreatRoomPresenter.this.view.onRoomOperationDone(vchatResponse);
                    }
                }

                @Override
                public void onFailure(String str) {
                    if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 52952, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        // The failure text goes to showError unchanged, while onError carries no
                        // text.
                        CreatRoomPresenter.this.view.showError(str);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52953, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // A hard error calls onRequestFailed, while completion and loading
                    // dismissal call onLoadingFinished.
                    if (CreatRoomPresenter.this.view != null) {
                        CreatRoomPresenter.this.view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52954, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        // Both onComplete and dissMissLoading end in onLoadingFinished, so the
                        // view may receive it twice for one request and has to tolerate repeats.
                        CreatRoomPresenter.this.view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52955, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        // The model can ask for loading again through this handler, which reuses
                        // the same view call the presenter made before the request.
                        CreatRoomPresenter.this.view.showLoading();
                    }
                }

                // Dismissing loading only calls onLoadingFinished; this callback hides
                // no progress indicator itself.
                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52956, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        CreatRoomPresenter.this.view.onLoadingFinished();
                    }
                }
            });
        } else {
            // Offline path: nothing is sent and no loading was shown, so no matching
            // onLoadingFinished follows.
            showNetError();
        }
    }

    /**
     * Same flow as createRoomQuick, but it sends the given request to the model's createRoom and
     * delivers the response to onRoomCreated.
     */
    public void createRoom(CreatRoomRequest creatRoomRequest) {
        if (PatchProxy.proxy(new Object[]{creatRoomRequest}, this, changeQuickRedirect, false, 52945, new Class[]{CreatRoomRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (this.view != null) {
                this.view.showLoading();
            }
            // Handlers mirror those in createRoomQuick except onSuccess, which calls
            // onRoomCreated.
            ResponseCallback<CreatAndJoinRoomResponse> callback = new ResponseCallback<CreatAndJoinRoomResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<CreatAndJoinRoomResponse> vchatResponse) {
                    if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 52957, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        // The full response, not just its data, reaches onRoomCreated.
                        CreatRoomPresenter.this.view.onRoomCreated(vchatResponse);
                    }
                }

                @Override
                public void onFailure(String str) {
                    if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 52958, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        CreatRoomPresenter.this.view.showError(str);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52959, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        CreatRoomPresenter.this.view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52960, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        CreatRoomPresenter.this.view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52961, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        CreatRoomPresenter.this.view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52962, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (CreatRoomPresenter.this.view != null) {
                        CreatRoomPresenter.this.view.onLoadingFinished();
                    }
                }
            };
            this.model.createRoom(creatRoomRequest, callback);
        } else {
            showNetError();
        }
    }

    /**
     * Uses only the room id, tag id and topic of the request. No network check or up-front loading
     * call happens here, so loading appears only if the model calls the callback's showLoading.
     */
    public void updateRoomProfile(CreatRoomRequest creatRoomRequest) {
        if (PatchProxy.proxy(new Object[]{creatRoomRequest}, this, changeQuickRedirect, false, 52947, new Class[]{CreatRoomRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        // Handlers are declared in a different order from createRoom but behave the same, except
        // for onFailure and onSuccess.
        ResponseCallback<RoomProfileEditResponse> callback = new ResponseCallback<RoomProfileEditResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52963, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52964, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.showLoading();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52965, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onLoadingFinished();
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52966, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onRequestFailed();
                }
            }

            @Override
            public void onFailure(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 52967, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Unlike createRoom, the failure text is not shown: both onFailure and onError end
                // in onRequestFailed and the string is dropped.
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onRequestFailed();
                }
            }

            @Override
            public void onSuccess(VchatResponse<RoomProfileEditResponse> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 52968, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onProfileEdited(vchatResponse);
                }
            }
        };
        // The request must not be null, since its fields are read directly here; a null request
        // throws NullPointerException before anything is sent.
        this.model.editRoomProfile(creatRoomRequest.roomId, creatRoomRequest.tagid, creatRoomRequest.topic, callback);
    }

    /**
     * Fetches a random topic for the given string and passes the response to onRandomTopicLoaded;
     * there is no network check before the model call.
     */
    public void requestRandomTopic(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 52948, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The callback is passed inline; its loading handlers use the same showLoading and
        // onLoadingFinished view calls as the other requests.
        this.model.getRandomTopic(str, new ResponseCallback<RoomRandomTopic>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52969, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52970, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.showLoading();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52971, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onLoadingFinished();
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52972, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    // A hard error and a failure both deliver null to onRandomTopicLoaded, so the
                    // view detects a missing topic by the null argument and gets no error text.
                    CreatRoomPresenter.this.view.onRandomTopicLoaded(null);
                }
            }

            @Override
            public void onFailure(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 52973, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onRandomTopicLoaded(null);
                }
            }

            @Override
            public void onSuccess(VchatResponse<RoomRandomTopic> vchatResponse) {
                if (PatchProxy.proxy(new Object[]{vchatResponse}, this, changeQuickRedirect, false, 52974, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (CreatRoomPresenter.this.view != null) {
                    CreatRoomPresenter.this.view.onRandomTopicLoaded(vchatResponse);
                }
            }
        });
    }
}
