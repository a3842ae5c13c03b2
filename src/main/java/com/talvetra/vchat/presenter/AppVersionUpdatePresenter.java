/*
 * Fetches app configuration for a given version through AppConfigRequester and hands its parts to
 * an AppConfigView: voice tags, version update settings and the location update frequency. The
 * view sits in one field that attachView or setView fills and detachView clears. Each callback
 * reads that field when it runs, so a response that arrives after detaching is dropped. On failure
 * or error the view still gets a status, built from the default location update frequency.
 */
package com.talvetra.vchat.presenter;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.feed2.AppConfigRequester;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.settings.AppConfigView;

public class AppVersionUpdatePresenter extends BasePresenter {
    /**
     * Null before attachView and after detachView. Callbacks read it when they run, not when the
     * request was made.
     */
    private AppConfigView view;
    private AppConfigRequester api = new AppConfigRequester();

    @Override
    public void attachView(MvpView mvpView) {
        // Passing a view of any other type throws ClassCastException here.
        setView((AppConfigView) mvpView);
    }

    @Override
    public MvpView getMvpView() {
        return getView();
    }

    public AppConfigView getView() {
        return view;
    }

    public void setView(AppConfigView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void showNetError() {
        if (view != null) {
            // The message is resolved through the view's own Context, so it needs an attached
            // view; with no view nothing is shown.
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }
    public void fetchAppConfig(String appVersion){
        api.fetchAppConfig(appVersion, new ResponseCallback<AppConfigResponse>() {
            @Override
            public void onSuccess(VchatResponse<AppConfigResponse> response) {
                // A missing data body is handled like a detached view, so no tags, version or
                // status are shown.
                if (view == null || response.getData() == null) {
                    return;
                }
                if (response.getData().voiceResource != null) {
                    view.showTags(response.getData().voiceResource.voices);
                }
                // This runs even when versionUpdateConfig is null; handling that case is left to
                // the view.
                view.showVersionUpdate(response.getData().versionUpdateConfig);
                AppConfigResponse.LocationUpdateFrequency config = response.getData().frequency;
                // If the response has no frequency, the status is left as it was, unlike onFailure
                // and onError, which fall back to the default.
                if (config != null) {
                    view.showUpdateStatus(config.frequency);
                }
            }

            @Override
            public void onFailure(String errMessage) {
                if (view != null) {
                    view.showError(errMessage);
                    // A failed request still gets a status, so the view always has a frequency to
                    // show; onError uses the same default.
                    view.showUpdateStatus(AppConfigResponse.getDefaultLocationUpdateFrequency());
                }
            }

            @Override
            public void onError() {
                if (view != null) {
                    view.onRequestFailed();
                    view.showUpdateStatus(AppConfigResponse.getDefaultLocationUpdateFrequency());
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
    }
}
