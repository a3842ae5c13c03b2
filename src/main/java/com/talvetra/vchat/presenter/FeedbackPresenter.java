/*
 * Sends user feedback text through RemoteDataRequester and reports the outcome to a
 * CommonResultView. The view field follows the same attach and detach cycle as the other
 * presenters, and every callback checks it for null before use. Connectivity is checked before any
 * request is made. When offline, the only thing that reaches the view is the shared network error
 * message.
 */
package com.talvetra.vchat.presenter;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.feed2.RemoteDataRequester;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.settings.CommonResultView;

public class FeedbackPresenter extends BasePresenter {
    /**
     * Null before attachView and after detachView; each callback checks it when it runs.
     */
    private CommonResultView view;
    private RemoteDataRequester api = new RemoteDataRequester();

    @Override
    public void attachView(MvpView mvpView) {
        setView((CommonResultView) mvpView);
    }

    @Override
    public MvpView getMvpView() {
        return getView();
    }

    public CommonResultView getView() {
        return view;
    }

    public void setView(CommonResultView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void showNetError() {
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }
    public void submitFeedback(String feedback){
        // Checking first means an offline submit makes no call. It goes to showNetError instead of
        // through the request callbacks.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            api.fetchData(feedback, new ResponseCallback<Object>() {
                @Override
                public void onSuccess(VchatResponse<Object> response) {
                    if (view != null) {
                        // The whole response is passed on as it is, and the view decides how to
                        // read its result.
                        view.onCommonResult(response);
                    }
                }

                @Override
                public void onFailure(String errMessage) {
                    if (view != null) {
                        // onFailure carries the server's message text, while onError below has no
                        // text and maps to onRequestFailed.
                        view.showError(errMessage);
                    }
                }

                @Override
                public void onError() {
                    if (view != null) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                public void dissMissLoading() {
                    if (view != null) {
                        view.onLoadingFinished();
                    }
                }
            });
        } else {
            // Offline path. It shows the shared net error string, or does nothing if no view is
            // attached.
            showNetError();
        }
    }

}
