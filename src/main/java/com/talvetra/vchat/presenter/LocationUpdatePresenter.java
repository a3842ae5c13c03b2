/*
 * Uploads the device's coordinates and address parts through LocationUpdater and reports the
 * result to a LocationView. It also forwards the update loop interval to that same updater. The
 * view field is set by attachView and cleared by detachView, and each callback checks it when it
 * runs. Loading is shown by the presenter itself before the request, and also through the
 * callback's showLoading hook. When offline, updateLocation sends nothing and gives the view no
 * callback.
 */
package com.talvetra.vchat.presenter;

import com.talvetra.vchat.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.LocationUpdateResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.feed2.LocationUpdater;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.settings.LocationView;

public class LocationUpdatePresenter extends BasePresenter {
    /**
     * Null before attachView and after detachView.
     */
    private LocationView view;
    private LocationUpdater api = new LocationUpdater();
    @Override
    public void attachView(MvpView mvpView) {
        setView((LocationView) mvpView);
    }

    @Override
    public MvpView getMvpView() {
        return getView();
    }

    public LocationView getView() {
        return view;
    }

    public void setView(LocationView view) {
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
    public void updateLocation(String longitude, String latitude, String addrStr, String country, String province, String city){
        // Offline, the method returns without calling the updater or notifying the view. The
        // feedback path, by contrast, shows a net error.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {

            if (view != null) {
                // This is shown before the request is sent, separately from the callback's own
                // showLoading hook.
                view.showLoading();
            }
            // All six strings are passed in the order given, and none is checked here for null or
            // format.
            api.updateLocation(longitude,   latitude,  addrStr,  country,
                    province,  city, new ResponseCallback<LocationUpdateResponse>() {
                        @Override
                        public void onSuccess(VchatResponse<LocationUpdateResponse> response) {

                            if (view != null) {
                                // The full response is handed over, and reading the result is left
                                // to the view.
                                view.onLocationUpdated(response);
                            }
                        }

                        @Override
                        public void onFailure(String errMessage) {
                            if (view != null) {
                                view.showError(errMessage);
                            }
                        }

                        @Override
                        public void onError() {
                            if (view != null) {
                                view.onRequestFailed();
                            }
                        }

                        // onComplete and dissMissLoading both end loading through
                        // onLoadingFinished.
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
    /**
     * Passes the interval straight to the updater. No network check applies here and no request is
     * made.
     */
    public void setUpdateLoopTime(long intervalMs){
        if (api != null) {
            api.setUpdateLoopTime(intervalMs);
        }
    }

}
