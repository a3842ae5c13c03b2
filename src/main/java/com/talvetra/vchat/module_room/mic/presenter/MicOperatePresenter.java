/*
 * Sends microphone-seat requests for a room screen and reports each outcome to a single attached
 * MicOperateCallback view. Most public operate methods check connectivity first, show a loading
 * state on the view, and then pass their arguments to one MicOperateRepository request along with
 * an anonymous ResponseCallback. Each callback turns the repository's outcomes into view calls:
 * success goes to a handler chosen per request kind, failure goes to showError or onRequestFailed,
 * and completion or dismissal goes to onLoadingFinished. The only shared state is the view field,
 * which attachView sets and detachView clears; detachView also cancels the repository's pending
 * request. Every callback rereads that field when it fires and does nothing once it is null.
 */
package com.talvetra.vchat.module_room.mic.presenter;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.mic.callback.MicOperateCallback;
import com.talvetra.vchat.module_room.moudle.MicOperateRepository;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;
import com.talvetra.vchat.roomlink.event.JoinEvent;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Requests still go out when no view is attached, but their callbacks then drop every outcome.
 * Callers should therefore attach a MicOperateCallback before sending, or the screen never learns
 * the result.
 */
public class MicOperatePresenter extends BasePresenter {
    /**
     * Static redirect handle passed into every PatchProxy.proxy call made by the presenter's own
     * methods. Each anonymous callback declares its own field with this name, so callback methods
     * consult a separate handle.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created once with the presenter and never reassigned in this class. Every request method
     * uses this one repository, which lets detachView cancel whatever it still has outstanding.
     */
    private MicOperateRepository model = new MicOperateRepository();

    /**
     * The cast throws ClassCastException for any MvpView that is not a MicOperateCallback. A null
     * argument passes the cast and leaves the presenter with no view.
     */
    @Override
    public void attachView(MvpView mvpView) {
        // The number and class array identify this method to PatchProxy. When the result reports
        // isSupported, the redirected code has run in its place and this body is skipped. The same
        // guard opens almost every method and callback below.
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 51450, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        setView((MicOperateCallback) mvpView);
    }


    /**
     * Returns the redirected result when PatchProxy supports the call. Otherwise it returns the
     * current view, which is null before attachView and after detachView.
     */
    public MvpView getAttachedView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51449, new Class[0], MvpView.class);
        return proxy.isSupported ? (MvpView) proxy.result : getView();
    }

    /**
     * Single view slot that every callback reads when it fires, not when its request was sent. A
     * response that arrives after detachView or after a later setView therefore reaches whatever
     * value the slot holds at that moment.
     */
    private MicOperateCallback view;

    /**
     * Assigns directly, with no PatchProxy guard and none of the casting done by attachView. It
     * can install, replace or clear the view, and the change also affects responses still in
     * flight.
     */
    public void setView(MicOperateCallback view) {
        this.view = view;
    }

    /**
     * The view is cleared before the cancel. Any callback that still fires afterwards sees null
     * and skips its view call instead of touching a detached screen.
     */
    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51432, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        view = null;
        if (model != null) {
            model.cancelPendingRequest();
        }
    }

    public MicOperateCallback getView() {
        return view;
    }

    /**
     * The message text is resolved through the view's own context, so an attached view is needed.
     * With no view this does nothing and does not throw.
     */
    public void showNetworkError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51433, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The null check comes first because getContext is called on the view itself.
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * Passes all four strings unchanged to the repository's operateMic. Success is reported
     * through onMicLocked, and a failure message goes to both showError and onMicKicked.
     */
    public void operateMicWithExtras(String topic, String mid, String token, String cipher) {
        if (PatchProxy.proxy(new Object[]{topic, mid, token, cipher}, this, changeQuickRedirect, false, 51434, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The offline check runs before anything else. With no network the caller sees only the
        // network error: no loading state appears and no request is sent.
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        // Loading is shown only after the network check passes. The request below is sent whether
        // or not a view is attached.
        if (view != null) {
            view.showLoading();
        }

        model.operateMic(topic, mid, token, cipher, new ResponseCallback<MicOperateResponse>() {
            // Redirect handle for this callback's own methods, kept apart from the presenter's
            // static field of the same name.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51451, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicLocked(response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51452, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // showError runs before onMicKicked, so the view displays the text first and then
                // receives the same string in its kicked handler. This is the only failure path in
                // the class that calls onMicKicked.
                if (view != null) {
                    view.showError(errorMsg);
                    view.onMicKicked(errorMsg);
                }
            }

            // onError does not show a message. It only calls onRequestFailed.
            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51453, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            // onComplete calls onLoadingFinished after the request finishes.
            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51454, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            // The repository can drive the loading state during the request through showLoading
            // and dissMissLoading. dissMissLoading maps to onLoadingFinished, the same view call
            // as onComplete, so the view sees it twice if the repository invokes both.
            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51455, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51456, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

    /**
     * The callback is built before the endpoint is chosen, so both possible requests report the
     * same way: success to onMicLocked, failure text to showError.
     */
    public void operateMic(String topic) {
        if (PatchProxy.proxy(new Object[]{topic}, this, changeQuickRedirect, false, 51435, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        // Kept in a local variable because one of two repository calls, chosen by the room-state
        // test below, receives it.
        ResponseCallback<MicOperateResponse> omicCallback = new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51469, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicLocked(response);
                }
            }

            // Unlike operateMicWithExtras, a failure here only shows the message; onMicKicked is
            // not called.
            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51470, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            // Errors without a message go to onRequestFailed, so the view must handle that case on
            // its own. Nothing is shown from here.
            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51471, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51472, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51473, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51474, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        };
        // Either test selects queryMicStatus: the accompany play template enabled in
        // RoomModuleManager, or RoomStateManager reporting isAccompanyAllPkLayout. When both are
        // false, operateMicWithCode is sent with null as its second and third arguments, for
        // example operateMicWithCode("t", null, null, omicCallback).
        if (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue()) || RoomStateManager.getInstance().isAccompanyAllPkLayout()) {
            model.queryMicStatus(topic, omicCallback);
        } else {
            model.operateMicWithCode(topic, null, null, omicCallback);
        }
    }

    /**
     * Sends the same operateMicWithCode request as the default branch of operateMic, with reason
     * as the third argument. Success is reported through onMicUnlocked instead of onMicLocked.
     */
    public void operateMicWithReason(String topic, String reason) {
        if (PatchProxy.proxy(new Object[]{topic, reason}, this, changeQuickRedirect, false, 51436, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        // The second argument stays null here. operateMicWithIndex is the variant that fills it
        // with a seat index.
        model.operateMicWithCode(topic, null, reason, new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51475, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicUnlocked(response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51476, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The repository's failure text is shown as is; this presenter adds no prefix or
                // fallback message.
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51477, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51478, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51479, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51480, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

    /**
     * The index is sent as decimal text, so 3 becomes "3" and -1 becomes "-1". No range check
     * happens here, which leaves any handling of a bad index to the repository or server. Success
     * is reported through onMicUnlocked, as in operateMicWithReason.
     */
    public void operateMicWithIndex(String topic, int micIndex, String reason) {
        if (PatchProxy.proxy(new Object[]{topic, Integer.valueOf(micIndex), reason}, this, changeQuickRedirect, false, 51437, new Class[]{String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        model.operateMicWithCode(topic, String.valueOf(micIndex), reason, new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51481, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicUnlocked(response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51482, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51483, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51484, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51485, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51486, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

    /**
     * Sends the repository's cancelMic request with only the topic. Success is reported through
     * onMicInviteResult, which no other method in this class calls.
     */
    public void operateMicDetail(String topic) {
        if (PatchProxy.proxy(new Object[]{topic}, this, changeQuickRedirect, false, 51438, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        model.cancelMic(topic, new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51487, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicInviteResult(response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51488, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            // Failure and error paths match the other senders: text goes to showError, and a
            // message-less error goes to onRequestFailed.
            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51489, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51490, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51491, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51492, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

    /**
     * Sends lockMic with topic, meetId and position, and success is reported through onMicOpened.
     * operateMicWithDefaultType reaches this method with position 0.
     */
    public void operateMicWithType(String topic, String meetId, int position) {
        if (PatchProxy.proxy(new Object[]{topic, meetId, Integer.valueOf(position)}, this, changeQuickRedirect, false, 51439, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        model.lockMic(topic, meetId, position, new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51493, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicOpened(response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51494, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51495, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51496, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51497, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51498, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

    /**
     * Builds a new callback on every call; operateMicWithTypeAndReason is its caller here. Success
     * goes to onMicOpened and failure text to showError. When PatchProxy supports the call, the
     * redirected result object is returned instead.
     */
    private ResponseCallback<MicOperateResponse> createOperateCallback() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51440, new Class[0], ResponseCallback.class);
        // The raw cast checks only the ResponseCallback type, not its MicOperateResponse
        // parameter.
        return proxy.isSupported ? (ResponseCallback) proxy.result : new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51499, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicOpened(response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51500, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51501, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            // Like every callback here, onComplete only ends loading and carries no result. Result
            // handling happens in onSuccess alone.
            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51502, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51503, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51504, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        };
    }

    /**
     * Runs the same network and loading steps as the other senders, then sends changeMicPosition
     * with the reason. Success reaches onMicOpened, the same handler lockMic uses in
     * operateMicWithType.
     */
    public void operateMicWithTypeAndReason(String topic, String meetId, int position, String reason) {
        if (PatchProxy.proxy(new Object[]{topic, meetId, Integer.valueOf(position), reason}, this, changeQuickRedirect, false, 51441, new Class[]{String.class, String.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        // A fresh callback is made per request, so two concurrent requests never share a callback
        // object. Both still report to the same view field.
        model.changeMicPosition(topic, meetId, position, reason, createOperateCallback());
    }

    /**
     * Fixes position to 0 and delegates, so the network check, loading display and lockMic request
     * all happen in operateMicWithType.
     */
    public void operateMicWithDefaultType(String topic, String meetId) {
        if (PatchProxy.proxy(new Object[]{topic, meetId}, this, changeQuickRedirect, false, 51442, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        operateMicWithType(topic, meetId, 0);
    }

    /**
     * Fixes position to 0 and delegates. For example, ("t", "m", "r") becomes
     * changeMicPosition("t", "m", 0, "r", callback) through operateMicWithTypeAndReason.
     */
    public void operateMicWithDefaultIndex(String topic, String meetId, String reason) {
        if (PatchProxy.proxy(new Object[]{topic, meetId, reason}, this, changeQuickRedirect, false, 51443, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        operateMicWithTypeAndReason(topic, meetId, 0, reason);
    }

    /**
     * status chooses the success handler: "1" leads to onMicMuted, "0" to onMicUnmuted. Any other
     * value, null included, gets no success call at all, though failure and loading callbacks
     * still reach the view as usual.
     */
    public void operateMicWithStatus(String topic, String status, String meetId) {
        if (PatchProxy.proxy(new Object[]{topic, status, meetId}, this, changeQuickRedirect, false, 51444, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        // Recorded before the request so onSuccess can log the round-trip time. It is final so the
        // anonymous callback may read it.
        final long startTime = System.currentTimeMillis();
        VLog.debug("MicOperatePresenter", "startTime=" + startTime);
        model.requestMic(topic, status, meetId, new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51505, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                // For example, a startTime of 1000 and an endTime of 1250 log an interval of 250
                // ms. The log is written even when no view is attached.
                long endTime = System.currentTimeMillis();
                VLog.debug("MicOperatePresenter", "onSuccess: =" + endTime + "--间隔-->" + (endTime - startTime));
                if (view != null) {
                    // The literal comes first, so a null status fails both tests without throwing.
                    // status itself is captured from the enclosing method, unchanged since the
                    // call.
                    if ("1".equals(status)) {
                        view.onMicMuted(response);
                    } else if ("0".equals(status)) {
                        view.onMicUnmuted(response);
                    }
                }
            }

            // Failures show the message regardless of which status was requested.
            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51506, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showError(errorMsg);
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51507, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51508, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51509, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51510, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

    /**
     * Passes null as meetId and delegates, so the status rules of operateMicWithStatus apply
     * unchanged.
     */
    public void operateMicWithDefaultMeetId(String topic, String status) {
        if (PatchProxy.proxy(new Object[]{topic, status}, this, changeQuickRedirect, false, 51445, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        operateMicWithStatus(topic, status, null);
    }

    /**
     * Sends queryMicState with the topic and RoomStateManager's previousRoomId, and success is
     * reported through onMicClosed. There is no network check or showLoading call before the
     * request is sent.
     */
    public void operateMicForRoom(String topic) {
        if (PatchProxy.proxy(new Object[]{topic}, this, changeQuickRedirect, false, 51446, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // previousRoomId is read once, when the request is built. A later change in
        // RoomStateManager does not affect this request.
        model.queryMicState(topic, RoomStateManager.getInstance().previousRoomId, new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51511, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicClosed(response);
                }
            }

            // On failure, no error text is shown. The view gets onRequestFailed, which is
            // the same outcome as onError.
            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51512, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            // Both failure paths here end in onRequestFailed, so the view cannot tell a failure
            // with text from one without.
            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51513, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51514, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51515, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51516, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

    /**
     * Sends the same queryMicState request as operateMicForRoom, with the same view mapping, but
     * may post a JoinEvent first.
     */
    public void operateMicForRoomWithPlay(String topic) {
        if (PatchProxy.proxy(new Object[]{topic}, this, changeQuickRedirect, false, 51447, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The JoinEvent is posted only when both isGameSudLayout and isCustomMode are true. It
        // goes out before the request is sent, so subscribers receive it however the request ends.
        if (RoomStateManager.getInstance().isGameSudLayout() && RoomStateManager.getInstance().isCustomMode()) {
            EventBusUtil.postEvent(new JoinEvent());
        }

        model.queryMicState(topic, RoomStateManager.getInstance().previousRoomId, new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51457, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onMicClosed(response);
                }
            }

            // As in operateMicForRoom, a failure calls onRequestFailed and shows no
            // error message.
            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51458, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            // As in operateMicForRoom, message-less errors also end in onRequestFailed.
            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51459, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51460, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51461, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51462, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

    /**
     * Sends muteMic for one meetId with the given status. There is no network check or loading
     * display first. meetId is final so onSuccess can pass it to onUserMicResult, which tells the
     * view which user the result is for.
     */
    public void operateMicForUser(String topic, final String meetId, String status) {
        if (PatchProxy.proxy(new Object[]{topic, meetId, status}, this, changeQuickRedirect, false, 51448, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        model.muteMic(topic, meetId, status, new ResponseCallback<MicOperateResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // The response is passed on untouched together with meetId. Any reading of status from
            // the result is left to the view.
            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 51463, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onUserMicResult(meetId, response);
                }
            }

            // A failure gives no error text to the user. It only calls onRequestFailed.
            @Override
            public void onFailure(String errorMsg) {
                if (PatchProxy.proxy(new Object[]{errorMsg}, this, changeQuickRedirect, false, 51464, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onError() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51465, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onRequestFailed();
                }
            }

            @Override
            public void onComplete() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51466, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }

            // This may show loading even though operateMicForUser never called view.showLoading
            // itself. That happens only when the repository invokes this callback.
            @Override
            public void showLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51467, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.showLoading();
                }
            }

            // Maps to onLoadingFinished like onComplete, so loading shown through the callback
            // above is cleared through the same view call.
            @Override
            public void dissMissLoading() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 51468, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }

}
