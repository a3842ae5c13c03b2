/*
 * Connects a HertzIntercomView to IntercomRepository for four requests: join, tune, a command sent
 * through the repository's leaveIntercom call, and rename. Each request method first checks
 * DeviceInfo for a network. With none, it shows a string-resource error through onNetError.
 * Otherwise it passes its input and a new ResponseCallback to the repository. Every callback sends
 * its event to the single view field: a typed result method on success, showError with the message
 * on failure, onRequestFailed on error, and showLoading or onLoadingFinished for the loading
 * state. attachView must run before results can reach the screen, and once detachView clears the
 * field, callbacks no longer reach any view.
 */
package com.talvetra.vchat.module_room.intercom.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.HertzIntercomJoinResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomRenameResponse;
import com.talvetra.vchat.module_room.api.response.HertzIntercomTuningResponse;
import com.talvetra.vchat.module_room.intercom.view.HertzIntercomView;
import com.talvetra.vchat.module_room.moudle.IntercomRepository;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HertzIntercomPresenter extends BasePresenter {
    /**
     * Passed to every PatchProxy.proxy call in this class's own methods; each anonymous callback
     * declares and passes its own static field of the same name instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null before attachView and after detachView; every use in this class sits behind a null
     * check, so results that arrive while detached are dropped without error.
     */
    private HertzIntercomView view;
    /**
     * Created with the presenter and never replaced, so all four requests go through one
     * repository instance.
     */
    private IntercomRepository model = new IntercomRepository();

    @Override
    public void attachView(MvpView mvpView) {
        // Every method here starts this way: PatchProxy receives the arguments, their types, the
        // return type and a fixed number, and a supported result ends the method before its own
        // body runs.
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 50742, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast means that passing any MvpView that is not a HertzIntercomView throws
        // ClassCastException, and then nothing is stored.
        setView((HertzIntercomView) mvpView);
    }

    @Override
    public MvpView getMvpView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50741, new Class[0], MvpView.class);
        // For a method with a return value, a supported proxy result also supplies that value,
        // cast here to MvpView.
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        // Returns null once detachView has run or before any view was attached.
        return getView();
    }

    /**
     * Stores without a PatchProxy check, unlike attachView, and accepts null, which has the same
     * effect as detachView.
     */
    public void setView(HertzIntercomView view){
        this.view = view;
    }

    @Override
    public void detachView() {
        // Only the reference is dropped; nothing here cancels requests already handed to the
        // repository, so their callbacks still run and then skip the view.
        this.view = null;
    }


    public HertzIntercomView getView(){
        return this.view;
    }

        /**
         * Called by each request method when DeviceInfo reports no network; it needs an attached
         * view because the message text is read through the view's context, and with no view it
         * does nothing.
         */
        public void onNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50736, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * Sends apiMessage to the repository's join call; the outcome comes back through the callback
     * below, with success reaching onJoinResult.
     */
    public void joinIntercom(String apiMessage) {
        if (PatchProxy.proxy(new Object[]{apiMessage}, this, changeQuickRedirect, false, 50737, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Checked before the callback is built, so an offline call makes no repository request and
        // only shows the network error.
        if(DeviceInfo.INSTANCE.isNetworkAvailable()){
            model.joinIntercom(apiMessage,new ResponseCallback<HertzIntercomJoinResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<HertzIntercomJoinResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 50743, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(view != null) {
                        // The whole VchatResponse wrapper is passed on unchanged; this presenter
                        // does not inspect its contents or status.
                        view.onJoinResult(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 50744, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // The message is shown as given by the repository, unlike onNetError,
                        // which takes its text from a string resource.
                        view.showError(msg);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50745, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // On error the view gets onRequestFailed. The success path and the
                        // dismiss path call onLoadingFinished instead.
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50746, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // The view receives onLoadingFinished from both onComplete and
                        // dissMissLoading, so it can be called more than once per request.
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50747, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // The loading state starts only when the repository calls showLoading; the
                        // presenter never shows it itself before calling the model.
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50748, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        }else{
            // The offline path calls no view loading method, so the view gets only the error text.
            onNetError();
        }
    }

    /**
     * Follows the same flow as joinIntercom, but uses the repository's tune call and sends success
     * to onTuningResult.
     */
    public void tuneIntercom(String apiMessage) {
        if (PatchProxy.proxy(new Object[]{apiMessage}, this, changeQuickRedirect, false, 50738, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no network, this falls through to onNetError, exactly as in join.
        if(DeviceInfo.INSTANCE.isNetworkAvailable()){
            model.tuneIntercom(apiMessage,new ResponseCallback<HertzIntercomTuningResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<HertzIntercomTuningResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 50749, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(view != null) {
                        // The tuning response type reaches the view inside its VchatResponse
                        // wrapper, as with join.
                        view.onTuningResult(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 50750, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // Failure text goes to the same showError method that onNetError uses, so
                        // the view cannot tell these two cases apart by method.
                        view.showError(msg);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50751, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // As in join, an error calls onRequestFailed, while completion and
                    // dismissal call onLoadingFinished.
                    if (view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50752, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50753, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50754, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        }else{
            onNetError();
        }
    }

    /**
     * Sends cmd through the repository's leaveIntercom call with a ResponseCallback typed for
     * Object; success goes to onCommandResult, which the view declares for VchatResponse<Object>.
     */
    public void sendIntercomCommand(String cmd) {
        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 50739, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if(DeviceInfo.INSTANCE.isNetworkAvailable()){
            // The callback handles showError, onRequestFailed and the loading methods the same way
            // as in the other three requests.
            model.leaveIntercom(cmd,new ResponseCallback<Object>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<Object> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 50755, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(view != null) {
                        // The response payload is untyped here, so any unwrapping is left to the
                        // view.
                        view.onCommandResult(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 50756, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.showError(msg);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50757, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // An error calls onRequestFailed. Later successful requests
                        // call onLoadingFinished in onComplete.
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50758, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50759, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50760, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        }else{
            onNetError();
        }
    }

    /**
     * Passes name and key, in that order, to the repository's rename call; PatchProxy receives
     * both arguments with two matching String types.
     */
    public void renameIntercom(String name, String key) {
        if (PatchProxy.proxy(new Object[]{name, key}, this, changeQuickRedirect, false, 50740, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if(DeviceInfo.INSTANCE.isNetworkAvailable()){
            // Same callback layout as join; only the response type and the result method differ.
            model.renameIntercom(name,key,new ResponseCallback<HertzIntercomRenameResponse>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(VchatResponse<HertzIntercomRenameResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 50761, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if(view != null) {
                        // Success reaches onRenameResult with the HertzIntercomRenameResponse
                        // wrapper.
                        view.onRenameResult(response);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 50762, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.showError(msg);
                    }
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50763, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // As in the other requests, an error produces no message text, only
                        // onRequestFailed.
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50764, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50765, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50766, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (view != null) {
                        // Dismissing the loading state calls onLoadingFinished, just as
                        // completion does.
                        view.onLoadingFinished();
                    }
                }
            });
        }else{
            // Offline rename shows the same network error as every other request.
            onNetError();
        }
    }

}
