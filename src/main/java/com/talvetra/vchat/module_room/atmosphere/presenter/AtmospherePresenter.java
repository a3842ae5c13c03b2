/*
 * MVP presenter for the atmosphere panel, with three network requests made through
 * AtmosphereService: load the list, close the atmosphere and pick a song. Each request first
 * checks network availability. If the network is down, showNetError shows a localized message and
 * no request is sent. Otherwise the view shows loading and the request's callback routes success
 * to that request's result method on the view, failure text to showError, error to
 * onRequestFailed, and completion or dismissal to onLoadingFinished. Every view call is
 * null-checked because detachView can clear the view while a request is in flight.
 */
package com.talvetra.vchat.module_room.atmosphere.presenter;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.AtmosphereListResponse;
import com.talvetra.vchat.module_room.api.response.AtmospherePickResponse;
import com.talvetra.vchat.module_room.api.response.CloseAtmosphereResponse;
import com.talvetra.vchat.module_room.atmosphere.view.AtmosphereView;
import com.talvetra.vchat.module_room.moudle.AtmosphereService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AtmospherePresenter extends BasePresenter {

    /**
     * When PatchProxy reports a call on this field as supported, the method, including each
     * callback method, returns early without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One service instance per presenter, shared by all three requests.
     */
    private AtmosphereService api = new AtmosphereService();
    /**
     * Null before attach and after detach; every use checks it.
     */
    private AtmosphereView view;

    /**
     * The cast throws ClassCastException if the MvpView is not an AtmosphereView.
     */
    @Override
    public void attachView(MvpView mvpView) {

        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 45290, new Class[]{MvpView.class}, Void.TYPE).isSupported)
            return;

        setView((AtmosphereView) mvpView);
    }

    /**
     * Returns the same typed view that getView returns, through the base type.
     */
    @Override
    public MvpView getMvpView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45289, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return getView();
    }


    public void setView(AtmosphereView view) {
        this.view = view;
    }

    /**
     * After this, responses that arrive later find a null view and do nothing.
     */
    @Override
    public void detachView() {
        this.view = null;
    }

    public AtmosphereView getView() {
        return view;
    }

        /**
         * Needs the view's Context to resolve the string, so it does nothing while detached.
         */
        public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45285, new Class[0], Void.TYPE).isSupported)
            return;
        if(view!=null){
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }

    /**
     * 获取列表
     *
     * @param roomId
     */
    public void loadAtmosphereList(String roomId) {

        if (PatchProxy.proxy(new Object[]{roomId}, this, changeQuickRedirect, false, 45286, new Class[]{String.class}, Void.TYPE).isSupported)
            return;

        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null)
                view.showLoading();

            // Success hands the whole response wrapper to onListLoaded unchanged; the presenter
            // does not read it.
            api.queryAtmosphereList(roomId, new ResponseCallback<AtmosphereListResponse>() {
                @Override
                public void onSuccess(VchatResponse<AtmosphereListResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 45291, new Class[]{VchatResponse.class}, Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.onListLoaded(response);
                }

                @Override
                public void onFailure(String errors) {
                    if (PatchProxy.proxy(new Object[]{errors}, this, changeQuickRedirect, false, 45292, new Class[]{String.class}, Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.showError(errors);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45293, new Class[0], Void.TYPE).isSupported)
                        return;
                    // On error the view gets onRequestFailed. onComplete and
                    // dissMissLoading call onLoadingFinished, so the order of these callbacks decides
                    // the final state.
                    if (null != view) {
                        view.onRequestFailed();
                    }
                }

                // Completion only ends the loading state; it carries no result.
                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45294, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45295, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.showLoading();
                }

                // This callback only calls the view's onLoadingFinished and hides
                // nothing itself.
                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45296, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.onLoadingFinished();
                }
            });
            // Returning here keeps the online path from falling through to showNetError.
            return;
        }

        showNetError();
    }


    /**
     * 关闭氛围
     *
     * @param roomId
     * @param moodid
     */
    public void closeAtmosphere(String roomId, String moodid) {

        if (PatchProxy.proxy(new Object[]{roomId, moodid}, this, changeQuickRedirect, false, 45287, new Class[]{String.class, String.class}, Void.TYPE).isSupported)
            return;

        // With the network down, nothing is sent and only showNetError runs.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null)
                view.showLoading();

            // Success hands the close response wrapper to onCloseResult unchanged.
            api.closeAtmosphere(roomId, moodid, new ResponseCallback<CloseAtmosphereResponse>() {
                @Override
                public void onSuccess(VchatResponse<CloseAtmosphereResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 45297, new Class[]{VchatResponse.class}, Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.onCloseResult(response);
                }

                @Override
                public void onFailure(String errors) {
                    if (PatchProxy.proxy(new Object[]{errors}, this, changeQuickRedirect, false, 45298, new Class[]{String.class}, Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.showError(errors);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45299, new Class[0], Void.TYPE).isSupported)
                        return;
                    // Error calls onRequestFailed, mirroring the list request.
                    if (null != view) {
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45300, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45301, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.showLoading();
                }

                @Override
                public void dissMissLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45302, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.onLoadingFinished();
                }
            });
            // Returning here keeps the online path from falling through to showNetError.
            return;
        }
        showNetError();
    }


    /**
     * 点歌切歌
     *
     * @param moodid
     * @param songid
     */
    public void pickSong(String moodid, String songid) {

        if (PatchProxy.proxy(new Object[]{moodid, songid}, this, changeQuickRedirect, false, 45288, new Class[]{String.class, String.class}, Void.TYPE).isSupported)
            return;

        // With the network down, nothing is sent and only showNetError runs.
        if (DeviceInfo.INSTANCE.isNetworkAvailable()) {
            if (view != null)
                view.showLoading();

            // Success hands the pick response wrapper to onPickResult unchanged.
            api.pickAtmosphere(moodid, songid, new ResponseCallback<AtmospherePickResponse>() {
                @Override
                public void onSuccess(VchatResponse<AtmospherePickResponse> response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 45303, new Class[]{VchatResponse.class}, Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.onPickResult(response);
                }

                @Override
                public void onFailure(String errors) {
                    if (PatchProxy.proxy(new Object[]{errors}, this, changeQuickRedirect, false, 45304, new Class[]{String.class}, Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.showError(errors);
                }

                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45305, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view) {
                        // Error calls onRequestFailed; onComplete and dissMissLoading
                        // call onLoadingFinished.
                        view.onRequestFailed();
                    }
                }

                @Override
                public void onComplete() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45306, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view) {
                        view.onLoadingFinished();
                    }
                }

                @Override
                public void showLoading() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45307, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.showLoading();
                }

                @Override
                public void dissMissLoading() {
                    if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,45308,new Class[0],Void.TYPE).isSupported)
                        return;
                    if (null != view)
                        view.onLoadingFinished();
                }
            });
            return;
        }

        // Reached only when the network check fails.
        showNetError();
    }

}
