/*
 * Runs two server calls through LogoutApi. One logs out the current session; the other sends a
 * per-account request and reports back with the account string. After a successful logout it
 * resets a series of app-wide caches and managers, posts a BareEvent and resets the home
 * sub-scene. The view field follows the usual attach and detach cycle, and callbacks check it when
 * they run. logoutByAccount checks connectivity before sending, while logout sends without
 * checking.
 */
package com.talvetra.vchat.presenter;

import com.talvetra.vchat.activity.home.HomeTabManager;
import com.talvetra.vchat.api.request.LogoutRequest;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.LogoutAccountChangeResponse;
import com.talvetra.vchat.app.common.api.response.LogoutResponse;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.app.common.event.BareEvent;
import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper;
import com.talvetra.vchat.common.helper.BlackListManager;
import com.talvetra.vchat.feed2.LogoutApi;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.framework.util.NetworkUtil2;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.im.NetInfoDbHelper;
import com.talvetra.vchat.module_group.InviteCache;
import com.talvetra.vchat.module_im.cosmos.CosmosImCallbackManager;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.settings.LogoutView;
import com.meldatra.login.api.AccountHelper;

public class LogoutPresenter extends BasePresenter {
    /**
     * Null before attachView and after detachView. The logout cleanup below depends on it being
     * set.
     */
    private LogoutView view;
    private LogoutApi api = new LogoutApi();
    @Override
    public void attachView(MvpView mvpView) {
        setView((LogoutView) mvpView);
    }

    @Override
    public MvpView getMvpView() {
        return getView();
    }

    public LogoutView getView() {
        return view;
    }

    public void setView(LogoutView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void showNetError() {

    }
    public void logout(LogoutRequest logoutRequest){
        if (view != null) {
            // Loading starts before the request is sent and ends through onComplete or
            // dissMissLoading.
            view.showLoading();
        }
        api.logout(logoutRequest,new ResponseCallback<LogoutResponse>() {
            @Override
            public void onSuccess(VchatResponse<LogoutResponse> response) {
                if (view != null) {
                    // The view is told first, and then the local reset steps run in this order.
                    // They all sit inside the null check, so a response that arrives after
                    // detachView leaves local state as it was.
                    view.onLogout(response);
                    // Stores 0L under this key, which resets the saved click time.
                    PreferenceCache.getInstance().put("setting_red_click_time",0L);
                    RoomServiceRouter.showFloatingWindow();
                    InviteCache.INSTANCE.clear();
                    // The tab interval is reset here, and further down the same config object is
                    // marked not initialized.
                    VchatCloundConfig.INSTANCE.resetTabInterval();
                    AccountHelper.getAccountService().resetAccount(false);
                    NetInfoDbHelper.INSTANCE.clearNetInfoTable();
                    VchatCloundConfig.INSTANCE.setInitialized(false);
                    // Posts an event with no payload so that subscribers can react to the logout.
                    EventBusUtil.postEvent(new BareEvent());
                    // getSubScene may return null, so it is checked before onReset is called.
                    HomeTabManager.TabListener tabListener = HomeTabManager.Companion.getSubScene();
                    if (tabListener != null) {
                        tabListener.onReset();
                    }
                    // Sets the auth failure counter back to zero.
                    CosmosImCallbackManager.INSTANCE.setAuthFailCount(0);
                    NewFirstRechargeHelper.INSTANCE.reset();
                    BlackListManager.INSTANCE.clear();
                }
            }

            // No reset step runs on failure or error; the view only gets the message or the
            // failed-request notice.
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
    public void logoutByAccount(String account){
        // When offline it shows a toast and returns before showLoading, so no loading state starts
        // and no request is sent.
        if (!NetworkUtil2.isConnected()) {
            ToastUtil.show("当前网络状态不佳，请检查网络");
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        api.logoutAccount(account,new ResponseCallback<LogoutAccountChangeResponse>() {
            @Override
            public void onSuccess(VchatResponse<LogoutAccountChangeResponse> response) {

                if (view != null) {
                    // Null data falls into the else branch, as any nonzero errCode does; both
                    // branches pass the same account string back to the view.
                    if (response.getData() != null && response.getData().errCode == 0) {
                        view.onLogoutError(account);
                    } else {
                        view.showToast(account);
                    }
                }
            }

            @Override
            public void onFailure(String errMessage) {
                // Unlike the other callbacks, this one shows a toast directly and needs no view,
                // so it also runs after detachView.
                ToastUtil.show(errMessage);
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

            // Both this hook and onComplete finish loading through onLoadingFinished.
            @Override
            public void dissMissLoading() {
                if (view != null) {
                    view.onLoadingFinished();
                }
            }
        });
    }
}
